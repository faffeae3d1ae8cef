/*
 * Outer trade tab. It sets up the title bar, embeds one TradeChildNewFragment into the activity's
 * tradtabcontent container, and shows or hides login-dependent panels (no-account prompt, account
 * area, exchange number) according to the user state held in SharePreferenceUtil. These panels are
 * refreshed by setArg, setShowAndHide, showLogin and a receiver for the login-success broadcast,
 * which is registered in onCreateView and removed in onDestroy. A code and direction handed in
 * through setArg are forwarded to the child pane so it opens the matching page.
 */
package com.velvaren.group.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.velvaren.group.R;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.entity.AccUserInfo;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.view.EditTextWithClearButon;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TradeFragment extends BaseFragment implements View.OnClickListener {

    private Activity context;
    private RequestQueue requestQueue;
    private LinearLayout loading;// 遮罩
    private ImageView rightIcon;// 客服
    /**
     * Reads the "DfcyLocalCache" preferences for the user id, user state and trader id used
     * throughout this class.
     */
    private SharePreferenceUtil sp;
    private TradeChildNewFragment tradeChildFragment;
    /**
     * Holds the single child pane; switchFragment indexes into it.
     */
    private ArrayList<Fragment> fragmentList;
    private FragmentTransaction fragmentTransaction;

    private GridView mGridView;
    private AccUserInfo accUserInfo;
    private String code, direction;
    private TextView mTvTrad;
    private RelativeLayout tradeAccount, rlTitle;
    private LinearLayout noAccount; // 模拟交易

    private EditTextWithClearButon tradePsd;
    private TextView tvLogin, tradeNo;
    private TextView tvForgetPsd;
    private ReceiveBroadCast receiveBroadCast;
    /*
     * 判断false 已登录；true 正在登陆
     */
    public static boolean isLoginNan = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same activity reference is used to register the receiver and later to unregister it,
        // which unregisterReceiver requires.
        this.context = getActivity();
        sp = new SharePreferenceUtil(getActivity(), "DfcyLocalCache");
        fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager()
                .beginTransaction();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.trade_frag, null);
        requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());
        view.findViewById(R.id.win_left_icon).setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(R.id.common_title)).setText("交易");
        loading = (LinearLayout) view.findViewById(R.id.loading);
        rightIcon = (ImageView) view.findViewById(R.id.win_right_icon);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.drawable.icon_service_selector);
        mTvTrad = (TextView) view.findViewById(R.id.tv_trad);
        tradeAccount = (RelativeLayout) view.findViewById(R.id.ll_trade_account);
        rlTitle = (RelativeLayout) view.findViewById(R.id.rl_title);

        noAccount = (LinearLayout) view.findViewById(R.id.ll_trade_no_account);
        tradePsd = (EditTextWithClearButon) view.findViewById(R.id.et_money_psd);
        tvLogin = (TextView) view.findViewById(R.id.tv_ok);
        tradeNo = (TextView) view.findViewById(R.id.tv_trade_no);
        tvForgetPsd = (TextView) view.findViewById(R.id.tv_forget_psd);
        setLister();
        lazyLoad();
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        // Only the login-success action is delivered to ReceiveBroadCast.
        intentFilter.addAction("com.velvaren.group.loginsucc");
        context.registerReceiver(receiveBroadCast, intentFilter);
        // A fresh transaction is begun here, because a FragmentTransaction can be committed only
        // once.
        fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager()
                .beginTransaction();
        tradeChildFragment = new TradeChildNewFragment();
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(tradeChildFragment);
        // The child is added through the activity's support manager, not a child manager, into a
        // container inside this fragment's layout, under a fixed tag.
        fragmentTransaction.add(R.id.tradtabcontent, tradeChildFragment, "FRAGMENT_TAG_INDEX");
        // Forwards a code and direction stored by an earlier setArg(Bundle) call made before this
        // view existed; the child applies them only if its pager or order page already exists.
        if (null != code && direction != null) {
            tradeChildFragment.setArg(code, direction, sp.getUserState());
        }
        // The commit runs asynchronously, so the child's views are not created when this method
        // returns.
        fragmentTransaction.commit();
        return view;
    }

    public void switchFragment(int point) {
        // Shows only the fragment at index point and hides the rest. With the single child, point
        // 0 shows it, and any other value hides it.
        fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager()
                .beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            if (i == point) {
                fragmentTransaction.show(fragmentList.get(i));
            } else {
                fragmentTransaction.hide(fragmentList.get(i));
            }
        }
        fragmentTransaction.commit();
    }

    private void setLister() {
        mTvTrad.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvForgetPsd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }
    }

    /**
     * Requires the view to exist, because noAccount is touched. The values are stored first so
     * that onCreateView can forward them if the child is not yet available.
     */
    public void setArg(Bundle b) {
        if (b != null) {
            code = b.getString("code");
            direction = b.getString("direction");
            // User state 0 shows the no-account prompt; any other state hides it.
            if (sp.getUserState() == 0) {
                noAccount.setVisibility(View.VISIBLE);
            } else {
                noAccount.setVisibility(View.GONE);
            }
            if (null != code && null != direction && null != tradeChildFragment) {
                tradeChildFragment.setArg(code, direction, sp.getUserState());
            }
        }
    }

    public void setShowAndHide() {
        tradeNo.setText("交易所编号: " + sp.getTraderId());
        // With no stored user id, the login screen is opened and a prompt is shown; the panels are
        // left unchanged.
        if (TextUtils.isEmpty(sp.getUserId())){
            Intent intent = new Intent(context, LoginNewActivity.class);
            context.startActivity(intent);
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
        }else {
            // State 0 shows the prompt and leaves the account area as it is. State 1 shows the
            // account area. Any other state shows it only while isLoginNan is false.
            if (sp.getUserState() == 0) {
                rlTitle.setVisibility(View.VISIBLE);
                noAccount.setVisibility(View.VISIBLE);
            } else if (sp.getUserState() == 1) {
                rlTitle.setVisibility(View.VISIBLE);
                noAccount.setVisibility(View.GONE);
                tradeAccount.setVisibility(View.VISIBLE);
            } else if (false == isLoginNan) {
                rlTitle.setVisibility(View.VISIBLE);
                noAccount.setVisibility(View.GONE);
                tradeAccount.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs the registration made in onCreateView, using the same stored activity.
        context.unregisterReceiver(receiveBroadCast);
    }

    /**
     * 显示全部
     */
    public void showLogin(){
        // Shows the account panels regardless of user state or isLoginNan.
        tradeNo.setText("交易所编号: " + sp.getTraderId());
        tradeNo.setVisibility(View.VISIBLE);
        rlTitle.setVisibility(View.VISIBLE);
        noAccount.setVisibility(View.GONE);
        tradeAccount.setVisibility(View.VISIBLE);
    }
    
    /**
     * Runs on the login-success broadcast and reads the fragment's sp and views, not the Context
     * it is passed.
     */
    class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Mirrors setShowAndHide without the login check. State 0 only shows the prompt; other
            // states refresh the exchange number and show the account area while isLoginNan is
            // false.
            if (sp.getUserState() == 0) {
                noAccount.setVisibility(View.VISIBLE);
            } else {
                // 无论模拟还是真实，显示
                if (false == isLoginNan) {
                    rlTitle.setVisibility(View.VISIBLE);
                    noAccount.setVisibility(View.GONE);
                    tradeAccount.setVisibility(View.VISIBLE);
                    tradeNo.setText("交易所编号: " + sp.getTraderId());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TradeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TradeFragment");
    }
}
