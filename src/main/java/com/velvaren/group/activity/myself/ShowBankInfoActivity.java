/*
 * Displays one account record, passed in the launching intent under "accUserInfo", as a single-row
 * list through BankInfoListAdapter, with a back icon that closes the screen. loadViewLayout must
 * run before findViewById, because the adapter is built from the list that loadViewLayout fills.
 */
package com.velvaren.group.activity.myself;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.adapter.BankInfoListAdapter;
import com.velvaren.group.entity.AccUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡信息
 */
public class ShowBankInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView commonTitle;
    private ImageView winLeftIcon;// 返回
    private ListView bankinfoListview;
    private BankInfoListAdapter bankInfoAdapter;
    private List<AccUserInfo> bankList;
    private AccUserInfo accUserInfo;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_showbank_info);
        accUserInfo = (AccUserInfo) getIntent().getSerializableExtra("accUserInfo");
        // The adapter takes a list, so the single record is wrapped in a one-element list; if the
        // extra is absent the list still holds one entry, and that entry is null.
        bankList = new ArrayList<AccUserInfo>();
        bankList.add(accUserInfo);
    }

    @Override
    protected void findViewById() {
        commonTitle = (TextView) findViewById(R.id.common_title);
        commonTitle.setText(R.string.bank_info);
        winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
        winLeftIcon.setImageResource(R.drawable.icon_back_selector);
        bankinfoListview = (ListView) findViewById(R.id.bankinfo_listview);
        bankInfoAdapter = new BankInfoListAdapter(this, bankList);
        bankinfoListview.setAdapter(bankInfoAdapter);
    }

    @Override
    protected void setListener() {
        winLeftIcon.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onClick(View v) {
        // Only the back icon has this listener, so any other id falls through to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.win_left_icon:
                finish();
                break;
            default:
                break;
        }
    }

}
