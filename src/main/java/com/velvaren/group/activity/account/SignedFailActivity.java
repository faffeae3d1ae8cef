/*
 * Shows why signing failed, taking the text from the errorInfo extra and adding a prompt to
 * contact customer service. It offers two ways to do so: dialing the support number, or opening
 * the online help page in CommonWebViewActivity.
 */
package com.velvaren.group.activity.account;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.CommonWebViewActivity;

/**
 * 功能：签约失败
 */
public class SignedFailActivity extends BaseActivity implements View.OnClickListener {

	private TextView clientPhonenum;
	private TextView onlineClient;
	private Intent intent;
	private TextView signedfailInfo;
	private String errorInfo;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_signedfail);
	}

	@Override
	protected void findViewById() {
		TextView common_title = (TextView) findViewById(R.id.common_title);
		common_title.setText("签约");
		signedfailInfo = (TextView) findViewById(R.id.tv_signedfail_info);
		clientPhonenum = (TextView) findViewById(R.id.tv_client_phonenum);
		onlineClient = (TextView) findViewById(R.id.tv_online_client);
	}

	@Override
	protected void setListener() {
		clientPhonenum.setOnClickListener(this);
		onlineClient.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		errorInfo = getIntent().getStringExtra("errorInfo");
		// If the errorInfo extra is missing, getStringExtra returns null and the message starts
		// with the text null.
		signedfailInfo.setText(errorInfo+"请联系客服修改。");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_client_phonenum:
			Uri uri = Uri.parse("tel:"+getResources().getString(R.string.phone_member));
			// ACTION_DIAL fills in the support number from resources and leaves placing the call
			// to the user.
			intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(uri);
			startActivity(intent);
			break;
			
		case R.id.tv_online_client:
			// Uses the same fixed chat url and help center title as the signing screen.
			intent = new Intent(this,CommonWebViewActivity.class);
			intent.putExtra("url", "http://tb.53kf.com/code/client/YOUR_CLIENT_ID");
			intent.putExtra("title", getResources().getString(R.string.fragment_help_center));
			startActivity(intent);
			break;
		}
	}

}
