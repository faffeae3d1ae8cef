/*
 * Loads a list of live rooms from api/roomlist and shows it in a pull-to-refresh list.
 * processLogic creates the request queue and then fetches the rooms, and the parsed list is shared
 * by the click handler and StudioListAdapter. A click sends logged-out users to login and opens
 * most rooms directly. For room id 2 it first queries api/intogoldTotal and gates entry on the
 * user's account state and total. If the user does not qualify, a CommonDialog offers account
 * opening, signing or funding.
 */
package com.velvaren.group.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.account.OpenAccountNJSYBActivity;
import com.velvaren.group.activity.account.SignedActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.CommonDialog;
import com.velvaren.group.entity.RoomListvo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.RoomListParse;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StudioListActivtiy extends BaseActivity {

	private PullToRefreshListView studioLV;
	/**
	 * Created in processLogic; both request methods add to it, so neither may run before
	 * processLogic.
	 */
	private RequestQueue requestQueue;
	private StudioListAdapter adapter;
	/**
	 * Null until the first successful room list response, which replaces it.
	 */
	private List<RoomListvo> roomListvos;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.studio_list);
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.common_title)).setText("直播间");
		studioLV = (PullToRefreshListView) findViewById(R.id.prlv_studio);
	}

	@Override
	protected void setListener() {
		// 设置listview的点击事件
		studioLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An empty user id in sp counts as logged out and routes to LoginNewActivity
				// instead of any room.
				if (TextUtils.isEmpty(sp.getUserId())) {
					StudioListActivtiy.this.startActivity(new Intent(
							StudioListActivtiy.this, LoginNewActivity.class));
				} else {
					// Subtracts one from the clicked position to index roomListvos, so the row at
					// list position 1 maps to entry 0.
					RoomListvo roomListvo = roomListvos.get(position - 1);
					// Only the room with Id "2" goes through the total check; every other room
					// opens StudioActivtiy with its Id at once.
					if (roomListvo.Id.equals("2")) {
						getIntoGoldTatal(roomListvo.Id);
					} else {
						StudioListActivtiy.this.startActivity(new Intent(
								StudioListActivtiy.this, StudioActivtiy.class)
								.putExtra("Id", roomListvo.Id));
					}

				}

			}
		});
	}

	@Override
	protected void processLogic() {

		requestQueue = new MyRequestQueue().getRequestQueue(0, this);

		getRoomList();

	}

	// 判断当前用户的总入金
	private void getIntoGoldTatal(final String id) {
		// Parameters are the time stamp, a fixed exchange id of 2, the user id, the temporary
		// password and a sign.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		paramsMap.put("timespan", timespan);
		paramsMap.put("exchangeid", "2");
		paramsMap.put("userid", sp.getUserId());
		paramsMap.put("temppass", sp.getTempPasswd());
		// The sign is CipherUtil.generatePassword over the exchange id, user id, temporary
		// password, time stamp and AppConfig.sKey joined in that order, so changing the order or
		// any field changes the sign.
		paramsMap.put("sign", CipherUtil.generatePassword("2" + sp.getUserId()
				+ sp.getTempPasswd() + timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/intogoldTotal", new Response.Listener<String>() {
					// Shared by every branch of onResponse; each new dialog replaces the previous
					// reference.
					private CommonDialog commonDialog;

					@Override
					public void onResponse(String response) {
						JSONObject obj;
						try {
							obj = new JSONObject(response);
							// When Result is 1, ReturnValue is read and compared against 10000
							// below; any other Result still runs the account-state checks but
							// never opens the room.
							if (obj.getString("Result").equals("1")) {
								double ReturnValue = obj
										.getDouble("ReturnValue");
								// States 0, 1 and 2 each show a dialog whose confirm button leads
								// to account opening, signing or funding; only other states reach
								// the total check.
								switch (sp.getUserState()) {
								case 0:// 未开户
									commonDialog = new CommonDialog(
											StudioListActivtiy.this.mContext,
											R.style.MyDialog,
											R.layout.login_out_dialog,
											StudioListActivtiy.this
													.getResources().getString(
															R.string.studio_tip1),
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													// 立即开户
													startActivity(new Intent(
															StudioListActivtiy.this,
															OpenAccountNJSYBActivity.class));
												}
											}, "立即开户", "取消");
									commonDialog.show();
									break;
								case 1:// 未签约
									commonDialog = new CommonDialog(
											StudioListActivtiy.this.mContext,
											R.style.MyDialog,
											R.layout.login_out_dialog,
											StudioListActivtiy.this
													.getResources().getString(
															R.string.studio_tip2),
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {

													// Users whose sign bank id is "424" go to
													// SignedActivity; all others get the signing guide
													// page in CommonWebViewActivity.
													if (sp.getSignBankId()
															.equals("424")) {
														Intent intent = new Intent(
																StudioListActivtiy.this,
																SignedActivity.class);
														StudioListActivtiy.this
																.startActivity(intent);
													} else {
														Intent intent = new Intent(
																StudioListActivtiy.this,
																CommonWebViewActivity.class);
														intent.putExtra("url",
																"http://m.app-host.example/qianyue.html");
														intent.putExtra(
																"title",
																"签约流程");
														StudioListActivtiy.this
																.startActivity(intent);
													}

												}
											}, "立即签约", "取消");
									commonDialog.show();
									break;
								case 2:// 无资金
									commonDialog = new CommonDialog(
											StudioListActivtiy.this.mContext,
											R.style.MyDialog,
											R.layout.login_out_dialog,
											StudioListActivtiy.this
													.getResources().getString(
															R.string.studio_tip3),
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {

													// Clears the selected-variety flag and then opens
													// MainActivity with code AG and direction transer;
													// the funding dialogs below repeat this path.
													DfcyApplication
															.setIsSelVariety(false);
				                                        Intent intent = new Intent(StudioListActivtiy.this, MainActivity.class);
				                                        intent.putExtra("code", "AG");
				                                        intent.putExtra("direction", "transer");
				                                        startActivity(intent);

												}
											}, "立即入金", "取消");
									commonDialog.show();
									break;
								default:
									// Below 10000, the dialog text is filled with the shortfall
									// cast to int, which truncates: a total of 2500.5 gives 10000
									// − 2500.5 = 7499.5, shown as 7499.
									if (ReturnValue < 10000) {
										commonDialog = new CommonDialog(
												StudioListActivtiy.this.mContext,
												R.style.MyDialog,
												R.layout.login_out_dialog,
												StudioListActivtiy.this
														.getResources()
														.getString(
																R.string.studio_tip4,(int)(10000-ReturnValue)),
																new View.OnClickListener() {

																	@Override
																	public void onClick(View v) {
																		
																		DfcyApplication
																		.setIsSelVariety(false);
											                           	Intent intent = new Intent(StudioListActivtiy.this, MainActivity.class);
											                           	intent.putExtra("code", "AG");
											                           	intent.putExtra("direction", "transer");
											                           	startActivity(intent);

																	}
																}, "立即入金", "取消");
										commonDialog.show();
									} else {
										// A total of 10000 or more opens StudioActivtiy with the
										// room id passed into this method.
										startActivity(new Intent(
												StudioListActivtiy.this,
												StudioActivtiy.class).putExtra("Id",
												id));
									}
									break;
								}

							} else {

								// Shows the same dialogs as above for states 0 to 2; for any other
								// state, a Result other than 1 shows nothing at all.
								switch (sp.getUserState()) {
								case 0:// 未开户
									commonDialog = new CommonDialog(
											StudioListActivtiy.this.mContext,
											R.style.MyDialog,
											R.layout.login_out_dialog,
											StudioListActivtiy.this
													.getResources().getString(
															R.string.studio_tip1),
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													// 立即开户
													startActivity(new Intent(
															StudioListActivtiy.this,
															OpenAccountNJSYBActivity.class));

												}
											}, "立即开户", "取消");
									commonDialog.show();
									break;
								case 1:// 未签约
									commonDialog = new CommonDialog(
											StudioListActivtiy.this.mContext,
											R.style.MyDialog,
											R.layout.login_out_dialog,
											StudioListActivtiy.this
													.getResources().getString(
															R.string.studio_tip2),
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {

													if (sp.getSignBankId()
															.equals("424")) {
														Intent intent = new Intent(
																StudioListActivtiy.this,
																SignedActivity.class);
														StudioListActivtiy.this
																.startActivity(intent);
													} else {
														Intent intent = new Intent(
																StudioListActivtiy.this,
																CommonWebViewActivity.class);
														intent.putExtra("url",
																"http://m.app-host.example/qianyue.html");
														intent.putExtra(
																"title",
																"签约流程");
														StudioListActivtiy.this
																.startActivity(intent);
													}

												}
											}, "立即签约", "取消");
									commonDialog.show();
									break;
								case 2:// 无资金
									commonDialog = new CommonDialog(
											StudioListActivtiy.this.mContext,
											R.style.MyDialog,
											R.layout.login_out_dialog,
											StudioListActivtiy.this
													.getResources().getString(
															R.string.studio_tip3),
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {

													DfcyApplication
															.setIsSelVariety(false);
				                                    Intent intent = new Intent(StudioListActivtiy.this, MainActivity.class);
				                                    intent.putExtra("code", "AG");
				                                    intent.putExtra("direction", "transer");
				                                    startActivity(intent);

												}
											}, "立即入金", "取消");
									commonDialog.show();
									break;
								}
							}
						} catch (JSONException e) {
							// A malformed response is only logged, so the user sees neither a
							// dialog nor a toast.
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error shows the net_tip toast, and the room is not opened.
						showShortToast(R.string.net_tip);
					}
				}, paramsMap, new boolean[] { true });
		requestQueue.add(postRequest);

	}

	// 获取直播间列表
	private void getRoomList() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		paramsMap.put("timespan", timespan);
		// The room list sign covers only the time stamp followed by AppConfig.sKey.
		paramsMap.put("sign", CipherUtil.generatePassword(timespan
				+ AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/roomlist", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						JSONObject obj;
						try {
							obj = new JSONObject(response);
							// Only a Result of 1 replaces roomListvos; any other result leaves the
							// previous list and adapter untouched.
							if (obj.getString("Result").equals("1")) {
								// parse
								roomListvos = new RoomListParse()
										.parseJSON(response);

								// The first success creates the adapter with the parsed list and
								// attaches it to the list view; later successes only call
								// notifyDataSetChanged on the existing adapter.
								if (adapter == null) {
									adapter = new StudioListAdapter(
											StudioListActivtiy.this,
											roomListvos);
									studioLV.setAdapter(adapter);

								} else {
									adapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showShortToast(R.string.net_tip);
					}
				}, paramsMap);

		requestQueue.add(postRequest);

	}

	/**
	 * Binds RoomListvo entries from the list it was constructed with to rows of
	 * activity_studio_list_item.
	 */
	class StudioListAdapter extends BaseAdapter {

		// 数据项列表
		List<RoomListvo> roomListvos;

		// 布局加载器
		private LayoutInflater mInflater;

		/*
		 * * 构造函数
		 */
		public StudioListAdapter(Context context, List<RoomListvo> roomListvos) {
			// Keeps the list reference passed in, so getCount, getItem and getView read this field
			// rather than the activity's field.
			this.roomListvos = roomListvos;
			this.mInflater = LayoutInflater.from(context);
		}

		/*
		 * * 获取记录数目
		 */
		@Override
		public int getCount() {
			// Reports one row per entry in the parsed list.
			return roomListvos.size();
		}

		/*
		 * * 获取当前数据项
		 */
		@Override
		public Object getItem(int position) {
			return roomListvos.get(position);
		}

		/*
		 * * 获取当前数据项id
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		/*
		 * * 获取当前ListView项 布局
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHelper viewHelper = null;
			// Child views are inflated and cached only for new rows; recycled rows reuse the
			// ViewHelper stored in the tag.
			if (convertView == null) {
				viewHelper = new ViewHelper();
				convertView = mInflater.inflate(
						R.layout.activity_studio_list_item, null);
				viewHelper.v_dash_line = convertView
						.findViewById(R.id.v_dash_line);
				viewHelper.iv_studio_img = (ImageView) convertView
						.findViewById(R.id.iv_studio_img);
				viewHelper.iv_studio_state = (ImageView) convertView
						.findViewById(R.id.iv_studio_state);
				viewHelper.tv_studio_title = (TextView) convertView
						.findViewById(R.id.tv_studio_title);
				viewHelper.tv_studio_into = (TextView) convertView
						.findViewById(R.id.tv_studio_into);
				viewHelper.tv_studio_limit = (TextView) convertView
						.findViewById(R.id.tv_studio_limit);
				viewHelper.tv_studio_teacher = (TextView) convertView
						.findViewById(R.id.tv_studio_teacher);
				convertView.setTag(viewHelper);
			} else {
				viewHelper = (ViewHelper) convertView.getTag();
			}

			// The software layer is applied to the dash line on each bind.
			viewHelper.v_dash_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			RoomListvo roomListvo = roomListvos.get(position);

			displayImage(roomListvo.RoomImg, viewHelper.iv_studio_img);

			// A non-empty UserId shows the presenter's name with the ico_news_zbzc state icon;
			// otherwise the label stays bare and ico_news_xxzc is used, so both branches reset the
			// views on recycled rows.
			if (!TextUtils.isEmpty(roomListvo.UserId)) {
				viewHelper.tv_studio_teacher.setText("主讲人：" + roomListvo.UserName);
				viewHelper.iv_studio_state
						.setBackgroundResource(R.drawable.ico_news_zbzc);
			} else {
				viewHelper.iv_studio_state
						.setBackgroundResource(R.drawable.ico_news_xxzc);
				viewHelper.tv_studio_teacher.setText("主讲人：");
			}
			viewHelper.tv_studio_title.setText(roomListvo.Name);
			viewHelper.tv_studio_into.setText("特点：" + roomListvo.RoomFeature);
			viewHelper.tv_studio_limit.setText("限制：" + roomListvo.RoomLimit);

			return convertView;
		}

	}

	/**
	 * Row view cache for StudioListAdapter, holding the views that getView fills on each bind.
	 */
	private class ViewHelper {

		public View v_dash_line;
		public ImageView iv_studio_img, iv_studio_state;
		public TextView tv_studio_title, tv_studio_into, tv_studio_limit,
				tv_studio_teacher;

	}

}
