/*
 * Lists the bank cards passed in through the intent extra "bankCardList" and lets the user open
 * BindBankActivity to add one, forwarding the "userInfo" extra. A receiver registered in
 * setListener finishes this screen when a "bindsuccess" broadcast arrives, and onDestroy
 * unregisters it. The back icon sets result code 27 before finishing, so the caller can tell how
 * this screen was closed.
 */
package com.velvaren.group.activity.myself;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.adapter.HadbankCardListAdapter;
import com.velvaren.group.entity.BankCardInfo;
import com.velvaren.group.entity.UserInfo;

import java.util.ArrayList;

/**
 * 已绑银行卡列表
 * 
 */
public class ShowHadBankActivity extends BaseActivity implements View.OnClickListener {

    private TextView commonTitle;
    private ImageView winLeftIcon;// 返回
    private ListView hadbankListview;
    private HadbankCardListAdapter bankInfoAdapter;
    private UserInfo userInfo;
    private ArrayList<BankCardInfo> bankCardList;
    private ImageView bankAdd;
    private Context context;
    private Intent intent;
    private RequestQueue requestQueue;

    /**
     * Held as a field so that the instance registered in setListener is the same one removed in
     * onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("bindsuccess")) {
                finish();
            }
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_showbank_list);
        context = this;
        // The adapter is only built in processLogic, after this empty list has been replaced by
        // the one from the intent.
        bankCardList = new ArrayList<BankCardInfo>();
    }

    @Override
    protected void findViewById() {
        commonTitle = (TextView) findViewById(R.id.common_title);
        commonTitle.setText(R.string.bank_info);
        winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
        winLeftIcon.setImageResource(R.drawable.icon_back_selector);
        bankAdd = (ImageView) findViewById(R.id.img_bank_add);
        hadbankListview = (ListView) findViewById(R.id.hadbank_listview);
    }

    @Override
    protected void setListener() {
        winLeftIcon.setOnClickListener(this);
        bankAdd.setOnClickListener(this);
        registerBoradcastReceiver();
    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("bindsuccess");
        context.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private void unregisterBoradcastReceiver() {
        if (mBroadcastReceiver != null) {
            context.unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    protected void processLogic() {

        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        bankCardList = (ArrayList<BankCardInfo>) getIntent().getSerializableExtra("bankCardList");
        // The first call creates the adapter and attaches it to the list view; any later call only
        // asks the existing adapter to redraw.
        if (bankInfoAdapter == null) {
            bankInfoAdapter = new HadbankCardListAdapter(this, bankCardList);
            hadbankListview.setAdapter(bankInfoAdapter);
        } else {
            bankInfoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.win_left_icon:
                setResult(27);
                finish();
                break;
            case R.id.img_bank_add:
                // No result is requested here; this screen only reacts to a later "bindsuccess"
                // broadcast.
                intent = new Intent(context, BindBankActivity.class);
                intent.putExtra("userInfo", userInfo);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy matches the registration in setListener; without it
        // the receiver would outlive the activity.
        unregisterBoradcastReceiver();
        super.onDestroy();
    }
}
