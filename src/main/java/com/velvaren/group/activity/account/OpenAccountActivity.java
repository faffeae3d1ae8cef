/*
 * Landing page for opening a trading account. It shows four feature tiles in a grid and routes the
 * trade button according to login and account state. It closes itself when the "setgestsucc"
 * broadcast arrives.
 */
package com.velvaren.group.activity.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.activity.myself.ShowOpenAccountInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class OpenAccountActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvTrad;
	private GridView mGridView;

	/**
	 * image, title and content are parallel arrays; processLogic indexes all three by
	 * image.length, so title and content need at least as many entries.
	 */
	private int[] image = { R.drawable.trade_01, R.drawable.trade_02,
			R.drawable.trade_03, R.drawable.trade_04 };

	private String[] title = { "双向交易", "杠杆交易", "选择多样", "服务协议", };
	private String[] content = { "买跌买涨均可挣钱", "1:10做大可做10倍", "20多个品种任由你选",
			"全天21小时T+0交易" };

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.open_account0);
	}

	@Override
	protected void findViewById() {
		((TextView)findViewById(R.id.common_title)).setText("开户");

		mGridView = (GridView) findViewById(R.id.gv_hot_trad);
		mTvTrad = (TextView) findViewById(R.id.tv_trad);
	}

	@Override
	protected void setListener() {
		mTvTrad.setOnClickListener(this);
		// Registered here and unregistered in onDestroy; each registration must be paired with
		// that call.
		registerBoradcastReceiver();
	}

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.velvaren.group.setgestsucc");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void processLogic() {
		ArrayList<HashMap<String, Object>> imagelist = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < image.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("image", image[i]);
			map.put("text", title[i]);
			map.put("content", content[i]);
			imagelist.add(map);
		}
		// Map keys bind in order to view ids: "image" to iv_trade, "text" to title and "content"
		// to content.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, imagelist,
				R.layout.trade_item, new String[] { "image", "text", "content" },
				new int[] { R.id.iv_trade, R.id.title, R.id.content });
		mGridView.setAdapter(simpleAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_trad:
			// An empty user id counts as not logged in, so the login screen opens with a toast.
			if (TextUtils.isEmpty(sp.getUserId())) {
				startActivity(new Intent(this, LoginNewActivity.class));
				Toast.makeText(this, "请先登录系统", Toast.LENGTH_SHORT).show();
			} else {
				// State 1 counts as already opened: a signed bank id equal to "424" leads to
				// SignedActivity, any other id to ShowOpenAccountInfoActivity, and both show a
				// toast. Other states start the account-opening flow.
				if (sp.getUserState() == 1) {
					if (sp.getSignBankId().equals("424")) {
						Intent intent = new Intent(
								OpenAccountActivity.this,
								SignedActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(
								OpenAccountActivity.this,
								ShowOpenAccountInfoActivity.class);
						startActivity(intent);
					}
					Toast.makeText(OpenAccountActivity.this, "您已经开过户了",
							Toast.LENGTH_SHORT).show();
				} else {
					startActivity(new Intent(this,
							OpenAccountNJSYBActivity.class));
				}
			}
			break;
		default:
			break;
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.velvaren.group.setgestsucc")) {
				finish();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in setListener, so the receiver does not outlive this activity.
		unregisterReceiver(mBroadcastReceiver);
	}
}
