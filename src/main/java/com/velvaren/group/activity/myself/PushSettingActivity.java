/*
 * Shows three push-notification switches, loads their saved state from the server, and posts all
 * three back when the user leaves the screen. The switches start checked in findViewById, and
 * getNetPushSetting only ever clears them, so a type missing from the server's list stays on. A
 * broadcast receiver listens for login and logout actions and shows or hides the trade-activity
 * row depending on whether a user id is stored. Both network calls sign their parameters the same
 * way and go through one request queue, which must be created before processLogic or either exit
 * path runs.
 */
package com.velvaren.group.activity.myself;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.SlidButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushSettingActivity extends BaseActivity implements
		SlidButton.OnChangedListener {
	private ImageView winLeftIcon;
	private Context context;
	private TextView commonTitle, newsPush, mesgReindPush, tradeDymicPush;
	private RequestQueue requestQueue;
	/**
	 * All three switches start checked; the GetNotifies reply only turns them off, and their
	 * states are posted back with type codes 0, 1 and 2 when the screen is left.
	 */
	private SlidButton newsPushSwitch, msgReindPushSwitch, tradeDymicPushSwitch;
	// 定义广播接收器 登录 注销
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.velvaren.group.loginsucc")
					|| action.equals("com.yod.movie.all.loginout")) {
				// Either action re-runs the user-id check, so the trade row appears right after
				// login and disappears after logout while this screen is open.
				initDataPush();
			}
		}
	};
	private RelativeLayout rlTradePush;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_pushsetting);
		// Kept so the receiver is registered and unregistered on the same context; loadViewLayout
		// must run before setListener, or registerBoradcastReceiver gets a null context.
		context = this;
	}

	@Override
	protected void findViewById() {
		// The queue is shared by getNetPushSetting and every postSetToServer call, so it has to
		// exist before processLogic and before either exit handler fires.
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText(R.string.fragment_my_pushsetting);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);
		rlTradePush = (RelativeLayout) findViewById(R.id.rl_trade_dymic_push);
		newsPush = (TextView) findViewById(R.id.news_push);
		mesgReindPush = (TextView) findViewById(R.id.message_reind_push);
		tradeDymicPush = (TextView) findViewById(R.id.trade_dymic_push);
		newsPushSwitch = (SlidButton) findViewById(R.id.news_push_switch);
		msgReindPushSwitch = (SlidButton) findViewById(R.id.message_reind_push_switch);
		tradeDymicPushSwitch = (SlidButton) findViewById(R.id.trade_dymic_push_switch);
		newsPushSwitch.setChecked(true);
		tradeDymicPushSwitch.setChecked(true);
		msgReindPushSwitch.setChecked(true);
		// Sets the trade row's first visibility here; later changes come only from the broadcast
		// receiver.
		initDataPush();
	}

	@Override
	protected void setListener() {
		newsPushSwitch.SetOnChangedListener(this);
		msgReindPushSwitch.SetOnChangedListener(this);
		tradeDymicPushSwitch.SetOnChangedListener(this);
		// 注册广播
		registerBoradcastReceiver();
		winLeftIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each boolean becomes the string "true" or "false"; the three requests are queued
				// before finish, and nothing waits for their replies.
				postSetToServer("0", newsPushSwitch.isCheck() + "");
				postSetToServer("1", tradeDymicPushSwitch.isCheck() + "");
				postSetToServer("2", msgReindPushSwitch.isCheck() + "");
				finish();
			}
		});
	}

	private void initDataPush() {
		if (sp.getUserId() != null && !TextUtils.isEmpty(sp.getUserId())) {
			// A stored, non-empty user id means a logged-in user, who is the only one shown the
			// trade-activity switch.
			rlTradePush.setVisibility(View.VISIBLE);
		} else {
			rlTradePush.setVisibility(View.GONE);
		}
	}

	@Override
	protected void processLogic() {
		getNetPushSetting();
	}

	// 获取推送设置
	private void getNetPushSetting() {
		// 1.初始化参数
		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("timespan", timespan);
		// The sign hashes userid + temppass + timespan + AppConfig.sKey concatenated in that
		// order, so the server can recheck it from the same fields.
		map.put(
				"sign",
				CipherUtil.generatePassword(sp.getUserId() + sp.getTempPasswd()
						+ timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Method.GET, "api/user/GetNotifies",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("Result").equals("1")) {// 调用成功
								JSONArray jsonArray = jsonObject
										.getJSONArray("ReturnValue");
								// Each entry in ReturnValue names a type the user has turned off;
								// an empty array leaves all three switches on.
								for (int i = 0; i < jsonArray.length(); i++) {
									String NotifyType = jsonArray
											.getJSONObject(i).getString(
													"NotifyType");
									if (NotifyType.equals("0")) {
										newsPushSwitch.setChecked(false);
									} else if (NotifyType.equals("1")) {
										tradeDymicPushSwitch.setChecked(false);
									} else {
										msgReindPushSwitch.setChecked(false);
									}
								}

							} else {
								showShortToast(jsonObject.getString("Msg"));// 失败
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and no-connection errors show the no-network tip; every other
						// Volley error, such as a timeout or a server error, shows the general
						// network tip.
						if (error instanceof NetworkError
								|| error instanceof NoConnectionError)
							Toast.makeText(mContext, R.string.no_net_tip,
									Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(mContext, R.string.net_tip,
									Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(postRequest);
	}

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.velvaren.group.loginsucc");
		myIntentFilter.addAction("com.yod.movie.all.loginout");

		// 注册广播
		context.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 取消注册广播
	private void unregisterBoradcastReceiver() {
		if (mBroadcastReceiver != null) {
			context.unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	public void OnChanged(View v, boolean checkState) {
		// News and trade changes are also saved to sp, but the message-reminder state is kept only
		// on its switch and reaches the server only through postSetToServer on exit.
		switch (v.getId()) {
		case R.id.news_push_switch:
			if (true == checkState) {
				sp.setIsNewsChecked(checkState);
				newsPushSwitch.setChecked(checkState);
				showShortToast("资讯推送设置打开了");
			} else {
				sp.setIsNewsChecked(checkState);
				newsPushSwitch.setChecked(checkState);
				showShortToast("资讯推送设置关闭了");
			}

			break;

		case R.id.message_reind_push_switch:
			msgReindPushSwitch.setChecked(checkState);
			if (true == checkState) {
				showShortToast("消息提醒推送设置打开了");
			} else {
				showShortToast("消息提醒推送设置关闭了");
			}

			break;

		case R.id.trade_dymic_push_switch:
			if (true == checkState) {
				sp.setIsTradeChecked(checkState);
				tradeDymicPushSwitch.setChecked(checkState);
				showShortToast("交易动态推送设置打开了");
			} else {
				sp.setIsTradeChecked(checkState);
				tradeDymicPushSwitch.setChecked(checkState);
				showShortToast("交易动态推送设置关闭了");
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy so the receiver does not outlive the activity that
		// registered it.
		unregisterBoradcastReceiver();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The same three posts as the back icon, but the press still goes on to
			// super.onKeyDown, which closes the screen.
			postSetToServer("0", newsPushSwitch.isCheck() + "");
			postSetToServer("1", tradeDymicPushSwitch.isCheck() + "");
			postSetToServer("2", msgReindPushSwitch.isCheck() + "");
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 取值类型:0-资讯推送，1-交易动态推送，2-消息提醒推送
	 */
	private void postSetToServer(final String type, final String flag) {
		// 1.初始化参数
		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("timespan", timespan);
		map.put("type", type);
		map.put("flag", flag);
		// Here type and flag sit between temppass and timespan in the signed string; for example,
		// news switched on signs userid + temppass + "0" + "true" + timespan + sKey.
		map.put(
				"sign",
				CipherUtil.generatePassword(sp.getUserId() + sp.getTempPasswd()
						+ type + flag + timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Method.GET, "api/user/ConfigNotify",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							JSONObject jsonObject;
							jsonObject = new JSONObject(result);

							// On success there is nothing left to update, because the switches
							// already show the state that was sent.
							if (jsonObject.getString("Result").equals("1")) {// 调用成功
							} else {
								showShortToast(jsonObject.getString("Msg"));// 失败
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (error instanceof NetworkError
								|| error instanceof NoConnectionError)
							Toast.makeText(mContext, R.string.no_net_tip,
									Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(mContext, R.string.net_tip,
									Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(postRequest);
	}
}
