/*
 * Top-level trade pane holding a pager of three pages (order entry, positions and the transfer
 * pane) mirrored by a radio group, plus a dismissible risk banner and a market-rest label. It
 * registers itself with MainActivity as its StopTimer, so the activity can pause and resume
 * refreshing on the order and positions pages. Switching tabs does the same: the trading page not
 * shown goes dormant, and the transfer pane is asked to load its bank notice. Callers choose a
 * page through setArg with a direction string, and drive the banner through setRestState and
 * setRiskTip.
 */
package com.velvaren.group.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.activity.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TradeChildNewFragment extends BaseFragment implements MainActivity.StopTimer, View.OnClickListener {

    private RadioGroup rgpTrade;
    private ViewPager mViewpager;
    private ImageView ivCustomerService;
    private RelativeLayout rlTradeRisk;
    private TextView tvTradeRisk;
    private ImageView ivTradeRiskDel;
    private TextView tvTradeRest;
    /**
     * Becomes true when the close icon is tapped; nothing here resets it, so every later
     * setRiskTip call keeps the banner hidden for the life of this fragment.
     */
    private Boolean isRiskTipDismissed=false;
    /**
     * Last value given to setRestState; read only by setRiskTip.
     */
    private Boolean isRest = false;

    private FragmentManager manager;
    private TradeOpenPosFragment mTradeOpenPosFragment;// 开仓
    private TradPositionsFragment mTradPositionsFragment;// 持仓
    private TradTranserFragment mTradTranserFragment;//转账
    private ArrayList<Fragment> fragments;

    /**
     * Only filled by setArg(Bundle).
     */
    private String code, direction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Child manager, so the pager's pages belong to this fragment and are restored with it.
        manager = getChildFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.trade_child_new_frag, null);
        ((MainActivity) getActivity()).setStopTimer(this);
        mViewpager = (ViewPager) view.findViewById(R.id.mviewpager);
        rgpTrade = (RadioGroup) view.findViewById(R.id.rgp_trade);
        ivCustomerService = (ImageView) view.findViewById(R.id.iv_customer_service);
        rlTradeRisk = (RelativeLayout) view.findViewById(R.id.rl_trade_risk);
        tvTradeRisk = (TextView) view.findViewById(R.id.tv_trade_risk);
        ivTradeRiskDel = (ImageView) view.findViewById(R.id.iv_trade_risk_del);
        tvTradeRest=(TextView) view.findViewById(R.id.tv_trade_rest);

        // Insertion order is the page index, and it must match the order of the radio group's
        // children, because onPageSelected checks the button at the same index.
        fragments = new ArrayList<Fragment>();
        //下单
        mTradeOpenPosFragment = new TradeOpenPosFragment();
        //持仓
        mTradPositionsFragment = new TradPositionsFragment();
        //转账
        mTradTranserFragment = new TradTranserFragment();
        
        fragments.add(mTradeOpenPosFragment);
        fragments.add(mTradPositionsFragment);
        fragments.add(mTradTranserFragment);
        setLister();
        return view;
    }

    private void setLister() {
        ivTradeRiskDel.setOnClickListener(this);
        ivCustomerService.setOnClickListener(this);
        mViewpager.setOnPageChangeListener(new PagerChangeListener());
        rgpTrade.setOnCheckedChangeListener(new MenuCheckedChangeListener());
        mViewpager.setAdapter(new ViewpagerAdaper(manager));
    }

    /**
     * point fragment switch
     * 
     */
    public void swithFragment(int point) {
        // Changing the page fires onPageSelected, which checks the matching button and so runs the
        // tab switch logic.
        mViewpager.setCurrentItem(point);
    }

    /**
     * Maps a direction to a page. "buy" or "sell" opens order entry (page 0) and forwards code and
     * userState; "" opens positions (1); any other string, for example "x", opens transfer (2).
     * direction must not be null, because equals is called on it.
     */
    public void setArg(String code, String direction, int userState) {
        if (null != mViewpager || null != mTradeOpenPosFragment) {
            if (direction.equals("buy")) {
                mViewpager.setCurrentItem(0);
                mTradeOpenPosFragment.setArg(code, userState);
            } else if (direction.equals("sell")) {
                mViewpager.setCurrentItem(0);
                mTradeOpenPosFragment.setArg(code, userState);
            } else if (direction.equals("")) {
                mViewpager.setCurrentItem(1);
            }
            else {
                mViewpager.setCurrentItem(2);
            }
        }
    }

    private class ViewpagerAdaper extends FragmentPagerAdapter {

        public ViewpagerAdaper(FragmentManager fm) {
            super(fm);
        }

        /**
         * Left empty so a page is never detached when it moves past the offscreen limit. With the
         * default limit of one, pages 0 and 2 would otherwise lose their views whenever the other
         * is shown.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        /**
         * Keeps the fields pointing at the page instances the manager actually attached, which
         * after recreation are the restored ones rather than the ones built in onCreateView.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            if (position == 0) {
                mTradeOpenPosFragment = (TradeOpenPosFragment) fragment;
            } else if (position == 1) {
                mTradPositionsFragment = (TradPositionsFragment) fragment;
            } else if (position == 2) {
                mTradTranserFragment = (TradTranserFragment) fragment;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Only called when the manager has no fragment for this position yet, so it returns
            // the instance built in onCreateView.
            return fragments.get(position);
        }

        // 返回fragment的个数
        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private class PagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Casts the group's child at the page index, so every child must be a RadioButton in page
         * order. Checking it fires MenuCheckedChangeListener, so a swipe gets the same wake,
         * dormant and dealData calls as a tap.
         */
        @Override
        public void onPageSelected(int position) {
            ((RadioButton) rgpTrade.getChildAt(position)).setChecked(true);
        }
    }

    @Override
    public void stopTimeRefresh() {
        if (mTradeOpenPosFragment != null && mTradPositionsFragment != null) {
            mTradeOpenPosFragment.onDormant();
            mTradPositionsFragment.onDormant();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TradeChildFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TradeChildFragment");
    }

    @Override
    public void resumeTimeRefresh() {
        if (mTradPositionsFragment != null && mTradPositionsFragment != null) {
            mTradeOpenPosFragment.wakeUp();
            mTradPositionsFragment.wakeUp();
        }
    }

    /**
     * Only stores the values; a null bundle keeps the previous ones.
     */
    public void setArg(Bundle bundle) {
        if (bundle != null) {
            code = bundle.getString("code");
            direction = bundle.getString("direction");
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_customer_service:
            // The customer service link is opened in the shared web view activity, titled with the
            // help center string.
            Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
            intent.putExtra("url", "http://tb.53kf.com/code/client/CLIENT_ID");
            intent.putExtra("title", getResources().getString(R.string.fragment_help_center));
            startActivity(intent);
            break;
        case R.id.iv_trade_risk_del:
            // Hiding the banner and setting the flag together keeps later setRiskTip calls from
            // showing it again.
            rlTradeRisk.setVisibility(View.GONE);
            isRiskTipDismissed=true;
            break;
        default:
            break;
        }
    }
    
    
    
    /**
     * Precedence is: dismissed by the user, then market rest, then isTip. For example, with
     * neither flag set, isTip true, risk "80%" and needPay "500" show the banner with those two
     * values in its text; isTip false hides it.
     */
    public void setRiskTip(Boolean isTip,String risk,String needPay) {
            if (isRiskTipDismissed){
                rlTradeRisk.setVisibility(View.GONE);
            } else if(isRest){
                rlTradeRisk.setVisibility(View.GONE);
            } else {
                if (isTip){
                    tvTradeRisk.setText("您的风险率已达到"+risk+",入金"+needPay+"元可避免强平");
                    rlTradeRisk.setVisibility(View.VISIBLE);
                } else {
                    rlTradeRisk.setVisibility(View.GONE);
                }
            }
    }

    /**
     * Only toggles the rest label; a risk banner already showing stays until the next setRiskTip
     * call applies the new flag.
     */
    public void setRestState(Boolean isRest){
        this.isRest=isRest;
        if (isRest){
            tvTradeRest.setVisibility(View.VISIBLE);
        } else {
            tvTradeRest.setVisibility(View.GONE);
        }
    }
    
    private class MenuCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
            // Each case puts the trading page not shown to sleep, so at most one timer-driven page
            // is awake.
            case R.id.rbt_sell:
                mViewpager.setCurrentItem(0);
                // Capital is reloaded before the order page's refresh is woken.
                mTradeOpenPosFragment.getUserCapital();
                mTradeOpenPosFragment.wakeUp();
                mTradPositionsFragment.onDormant();
                break;
            case R.id.rbt_positions:
                mViewpager.setCurrentItem(1);
                mTradPositionsFragment.wakeUp();
                mTradeOpenPosFragment.onDormant();
                break;
            case R.id.rbt_transfer:
                mViewpager.setCurrentItem(2);
                mTradeOpenPosFragment.onDormant();
                mTradPositionsFragment.onDormant();
                // The bank notice is fetched again on every switch to the transfer tab, including
                // switches made by swiping.
                mTradTranserFragment.dealData();
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
