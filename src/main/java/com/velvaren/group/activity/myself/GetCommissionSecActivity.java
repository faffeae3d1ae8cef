/*
 * Shows the confirmation of a submitted withdrawal, filled from the money, createTime, lastNum and
 * withDraBankName extras that GetCommissionFirstActivity sends. Its step button broadcasts
 * "withdrawsuccess" so that the form screen finishes too, then closes itself; the back icon closes
 * only this screen.
 */
package com.velvaren.group.activity.myself;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;

public class GetCommissionSecActivity extends BaseActivity implements View.OnClickListener{

    private Context context;
    private ImageView winLeftIcon;
    private TextView commonTitle;

    private TextView getComNum;
    private TextView getComBankinfo;
    private TextView getComTime;
    private TextView getComStep;

    private String money;
    private String createTime;
    private String lastNum;
    private String withDraBankName;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_getcomsec);
        context=GetCommissionSecActivity.this;
    }

    @Override
    protected void findViewById() {
        commonTitle = (TextView) findViewById(R.id.common_title);
        commonTitle.setText(R.string.get_commission);
        winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
        winLeftIcon.setImageResource(R.drawable.icon_back_selector);

        getComNum=(TextView)findViewById(R.id.tv_getCom_num);
        getComBankinfo=(TextView)findViewById(R.id.tv_getCom_bankinfo);
        getComTime=(TextView)findViewById(R.id.tv_getCom_timeText);
        getComStep=(TextView)findViewById(R.id.tv_getCom_step);
    }

    @Override
    protected void setListener() {
        winLeftIcon.setOnClickListener(this);
        getComStep.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // A missing extra is null, and string concatenation then shows it as the text "null".
        money=getIntent().getStringExtra("money");
        createTime=getIntent().getStringExtra("createTime");
        lastNum=getIntent().getStringExtra("lastNum");
        withDraBankName=getIntent().getStringExtra("withDraBankName");
        getComNum.setText(money+"元");
        getComBankinfo.setText(withDraBankName+" 尾号"+lastNum);
        getComTime.setText(createTime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.win_left_icon:
                // Leaves the form screen open underneath, since no broadcast is sent.
                finish();
                break;
            case R.id.tv_getCom_step:
                Intent intent=new Intent();
                // Action-only broadcast; the form screen's receiver filters on this exact string,
                // so the two must be changed together.
                intent.setAction("withdrawsuccess");
                sendBroadcast(intent);
                finish();
                break;
        }
    }
}
