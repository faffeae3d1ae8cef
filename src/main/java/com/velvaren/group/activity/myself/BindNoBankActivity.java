/*
 * Shows the screen for a user with no bound bank card. Tapping the card area opens
 * BindBankActivity with the userInfo extra this screen received, and the back icon closes it. A
 * receiver for the "bindsuccess" broadcast action is registered in setListener and unregistered in
 * onDestroy, and it closes this screen when that broadcast arrives.
 */
package com.velvaren.group.activity.myself;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.entity.UserInfo;

/**
 *  @Description : 未绑定银行卡页面
 */
public class BindNoBankActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout lyNobank;// 未绑定的布局


	private UserInfo userInfo;		//个人信息
	private ImageView winLeftIcon;
	private TextView commonTitle;
	private Context context;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_nobank);
		// context is assigned here and later used to register and unregister the receiver, so it
		// must be set before setListener runs.
		context=this;
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("bindsuccess")) {// 绑定成功
				finish();
			}
		}
	};
	@Override
	protected void findViewById() {
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText(R.string.bind_bank);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);
		lyNobank = (LinearLayout) findViewById(R.id.ly_nobank);

	}

	@Override
	protected void setListener() {
		winLeftIcon.setOnClickListener(this);
		lyNobank.setOnClickListener(this);
		/* 注册广播 */
		registerBoradcastReceiver();

	}
	/**
	 * 注册广播
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("bindsuccess");
		// 注册广播
		context.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	/**
	 * 注销广播
	 */
	private void unregisterBoradcastReceiver() {
		// Unregistering uses the same context as the registration in setListener.
		if (mBroadcastReceiver != null){
			context.unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	protected void processLogic() {
		// Null if the starting intent carries no userInfo extra; the value is passed on unchanged
		// to BindBankActivity.
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.win_left_icon:
				finish();
				break;
			case R.id.ly_nobank:
				Intent intent = new Intent(context,BindBankActivity.class);
				intent.putExtra("userInfo", userInfo);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	@Override
	public void onDestroy() {
		/* 注销广播 */
		unregisterBoradcastReceiver();
		super.onDestroy();
	}
}
