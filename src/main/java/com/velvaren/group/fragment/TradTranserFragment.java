/*
 * Hosts the deposit, withdraw and transfer pages of the trade screen in a swipeable pager that is
 * kept in step with a three-button radio group, and shows a bank notice fetched from the server. A
 * radio tap moves the pager and prepares the target page by clearing a password or reloading
 * capital. A swipe checks the matching button, which runs that same radio handler. The adapter
 * writes the instances the child fragment manager actually attaches back into the page list and
 * the typed fields, so later calls reach live pages. The parent trade screen calls dealData to
 * load the notice, and tapping the notice opens its link in a web view.
 */
package com.velvaren.group.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易——转账——转入转出
 *
 */
public class TradTranserFragment extends BaseFragment implements View.OnClickListener{
    
    private RadioGroup rgpTranser;//转账
    private RadioButton rbtDeposit,rbtDithdraw,rbtTranser;
    private TextView tvBankNotice;
    
    private ViewPager mViewpager;
    private ArrayList<Fragment> fragmentList;
    private Context context;
    private RequestQueue requestQueue;
    /**
     * Set only when a successful response carries a non-empty BankTitle; it stays null until then
     * and is passed unchanged as the web view url when the notice is tapped.
     */
    private String BankNewsUrl;
    
    /**
     * Child manager, so the pages belong to this fragment rather than to the activity and are
     * saved and restored with it.
     */
    private FragmentManager manager;
    /**
     * Typed handles on pages 0, 1 and 2; instantiateItem overwrites them, so after a restore they
     * point at the restored pages, not the ones built in setLister.
     */
    private DepositFragment depositFragment;
    private WithdrawFragment withdrawFragment;
    private TranserFragment transerFragment;
    private FragmentTransaction fragmentTransaction;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            context = this.getActivity();
            // Fetched here because onCreateView hands it to the adapter.
            manager = getChildFragmentManager();
       }
       
       @Override
       public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.trad_transer, null);
            
            rgpTranser = (RadioGroup) view.findViewById(R.id.rgp_transer);
            rbtDeposit = (RadioButton) view.findViewById(R.id.rbt_deposit);
            rbtDithdraw = (RadioButton) view.findViewById(R.id.rbt_withdraw);
            rbtTranser = (RadioButton) view.findViewById(R.id.rbt_transer);
            tvBankNotice = (TextView) view.findViewById(R.id.tv_bank_notice);
            mViewpager = (ViewPager) view.findViewById(R.id.mviewpager);
            
            // Must follow the findViewById calls, since setLister attaches listeners to those
            // views.
            setLister();
            return view;
       }
    
    private void setLister() {
        tvBankNotice.setOnClickListener(this);
            //fragment
        fragmentList = new ArrayList<Fragment>();
        
        depositFragment = new DepositFragment();
        withdrawFragment = new WithdrawFragment();
        transerFragment = new TranserFragment();
        
        fragmentList.add(depositFragment);
        fragmentList.add(withdrawFragment);
        fragmentList.add(transerFragment);
   
        mViewpager.setCurrentItem(0);
        // A limit of 3 covers every other page from any position, so no page view is destroyed
        // while swiping between the three.
        mViewpager.setOffscreenPageLimit(3);
        
        // Both listeners are attached before the adapter, so they are in place when the pager
        // first shows its pages.
        rgpTranser.setOnCheckedChangeListener(new MenuCheckedChangeListener());
        mViewpager.setOnPageChangeListener(new PagerChangeListener());
        mViewpager.setAdapter(new ViewpagerAdaper(manager));
    }
    
    
    /**
     * fragment 切换
     */
    public void swithFragment(int i){
        // Moving to a different page fires onPageSelected, which checks the matching radio button;
        // an index outside 0 to 2 is clamped by ViewPager.
        mViewpager.setCurrentItem(i);
    }
    
    
    //统计——友盟统计
    @Override
    public void onResume() {
        super.onResume();
        // The analytics page name is the same literal string in both onPageStart and onPageEnd, so
        // the two calls pair up.
        MobclickAgent.onPageStart("TradTranserFragment");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TradTranserFragment");
    }
    
  //获取银行公告
    public void dealData() {
        // sp comes from BaseFragment; when it is null, no request is sent and the notice keeps its
        // current state.
        if (sp != null ) {
            // The queue is created on the first call and reused by every later one.
            if (requestQueue == null ){
                requestQueue = new MyRequestQueue().getRequestQueue(0, context);
            }
                    String timespan = Utils.getTimespan();
                    // Signature input is "2" (the same value as exchangeid), then the user id,
                    // temp password, timestamp and key. For example, user id u1, password p and
                    // timestamp T give "2u1pT" followed by the key, which is then passed through
                    // CipherUtil.generatePassword.
                    String sign = "2" + sp.getUserId() + sp.getTempPasswd()
                            + timespan + AppConfig.sKey;
                    String sha1 = CipherUtil.generatePassword(sign);
                    Map<String, String> map = new HashMap<String, String>();
                    //交易平台后台获取银行公告
                    map.put("timespan", timespan);
                    map.put("exchangeid", "2");
                    map.put("userid", sp.getUserId());
                    map.put("temppass", sp.getTempPasswd());
                    map.put("sign", sha1);
                    MyRequest postRequest = new MyRequest(Request.Method.GET, "api/getuserinfo",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        // Only Result "1" is acted on; any other result, a JSON
                                        // error or a failed request leaves the notice exactly as
                                        // it was.
                                        if (new JSONObject(response).getString("Result")
                                                .equals("1")) {
                                            JSONObject obj = new JSONObject(response).getJSONObject("ReturnValue");
                                            
                                            String BankTitle = obj.optString("BankTitle", "");
                                            // An empty or missing title hides the notice but keeps
                                            // any earlier BankNewsUrl.
                                            if (!TextUtils.isEmpty(BankTitle)){
                                                BankNewsUrl = obj.optString("BankNewsUrl", "");
                                                tvBankNotice.setVisibility(View.VISIBLE);
                                                tvBankNotice.setText(BankTitle);
                                            } else {
                                                tvBankNotice.setVisibility(View.GONE);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            }, map, new boolean[] { true });
                    requestQueue.add(postRequest);
        }
    }
    
    /**
     * 交易单选切换
     */
    private class MenuCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // A check reaches this handler both from a tap and from onPageSelected calling
            // setChecked, so every entry to a page, by swipe or tap, runs these steps.
            switch (checkedId) {
                case R.id.rbt_deposit:
                    mViewpager.setCurrentItem(0);
                    // The deposit password is cleared whenever the deposit tab becomes checked.
                    depositFragment.clearPsd();
                    break;
                    
                case R.id.rbt_withdraw:
                    mViewpager.setCurrentItem(1);
                    // Capital is reloaded before the password is cleared. onPageSelected also
                    // calls getUserCapital when the page index actually changes, so one switch to
                    // withdraw may reach it twice.
                    withdrawFragment.getUserCapital();
                    withdrawFragment.clearPsd(); // 清除密码
                    break;
                    
                case R.id.rbt_transer:
                    mViewpager.setCurrentItem(2);
                    break;
                    
                default:
                    break;
            }
        }
    }
    
    
    
    /**
     * 滑动监听
     */
    private class PagerChangeListener implements ViewPager.OnPageChangeListener {
        
        @Override
        public void onPageScrollStateChanged(int state) {
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        
        @Override
        public void onPageSelected(int position) {
            // Position 0 is deposit, 1 is withdraw, and any other value is treated as transfer.
            if (position == 0) {
                // Checking a button in the group unchecks its siblings and fires
                // MenuCheckedChangeListener; the explicit false calls keep all three consistent
                // either way.
                rbtDeposit.setChecked(true);
                rbtDithdraw.setChecked(false);
                rbtTranser.setChecked(false);
            } else if (position == 1) {
                // reChangeValue runs before the button is checked and before the capital reload
                // that follows.
                withdrawFragment.reChangeValue();
                rbtDithdraw.setChecked(true);
                rbtDeposit.setChecked(false);
                rbtTranser.setChecked(false);
                withdrawFragment.getUserCapital();
            } else {
                rbtTranser.setChecked(true);
                rbtDeposit.setChecked(false);
                rbtDithdraw.setChecked(false);
            }
        }
    }
    
    /**
     * 适配器
     * 
     */
    private class ViewpagerAdaper extends FragmentPagerAdapter {
        /**
         * Built from the child manager, so page fragments are tagged and looked up inside this
         * fragment.
         */
        public ViewpagerAdaper(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt page; FragmentPagerAdapter calls this only when its manager
            // holds no fragment for the position.
            return fragmentList.get(position);
        }
        
        @Override
        public int getCount() {
            return fragmentList.size();
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation, the super call returns the fragment the manager restored instead
            // of calling getItem. Storing it back into the list and fields makes later clearPsd,
            // getUserCapital and reChangeValue calls reach the page that is on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentList.set(position, fragment);
            if (position == 0) {
                depositFragment = (DepositFragment) fragment;
            } else if (position == 1) {
                withdrawFragment = (WithdrawFragment) fragment;
            } else if (position == 2) {
                transerFragment = (TranserFragment) fragment;
            }
            return fragment;
        }
    }
    
    /**
     * Only the bank notice is handled. Its url is whatever the last successful dealData stored,
     * and it is null if no notice title has arrived yet.
     */
    @Override
    public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_bank_notice:
                Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
                intent.putExtra("url", BankNewsUrl);
                intent.putExtra("title", "公告");
                intent.putExtra("isShowTitle", false);
                intent.putExtra("isShare", false);
                startActivity(intent);
                break;
            default:
                break;
            }
    }
}
