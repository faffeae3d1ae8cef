/*
 * Shows the user's push messages as a paged pull-to-refresh list. getMessageList sends a signed
 * GET to api/sys/pushmessage for the current page. On success it appends that page to noticeList,
 * recomputes totalPage, and then either binds the adapter or shows the empty view. On error it
 * swaps the list for the no-network layout. The pull listeners do the paging through the shared
 * page and totalPage fields: pull-down clears the list and returns to page 0, and pull-up moves
 * forward only while more pages remain.
 */
package com.velvaren.group.activity.myself;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.adapter.MessageRemindAdapter;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.MessageInfo;
import com.velvaren.group.entity.MessageInfoBean;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.MessageInfoParse;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息提醒
 */
public class MessageRemindActivity extends BaseActivity implements View.OnClickListener {

	private ImageView winLeftIcon;
	private TextView commonTitle;
	private PullToRefreshListView messagesListview;
	private RelativeLayout rl_no_net;
	private LinearLayout llGoSetting;
	private ImageView ivNoNet;
	private RequestQueue requestQueue;
	/**
	 * Zero-based index of the last requested page, sent as pageindex and included in the sign.
	 */
	private int page = 0;
	/**
	 * Page count derived from the server's RowCount at 10 rows per page; it stays 0 until the
	 * first successful response, so an earlier pull-up only reports no more data.
	 */
	private int totalPage = 0;
	private int totalCount;
	private Context context;
	// 没有消息
	private ImageView ivNomessage;
	private TextView noMessageText;

	private MessageRemindAdapter msgAdapter;
	/**
	 * Holds the messages of every loaded page; each success appends to it, and only a pull-down
	 * clears it.
	 */
	private List<MessageInfo> noticeList;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_message_remind);
		context = this;
		noticeList = new ArrayList<>();
	}

	@Override
	protected void findViewById() {
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText(R.string.fragment_my_message_remind);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);
		messagesListview = (PullToRefreshListView) findViewById(R.id.messages_listview);
		rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
		llGoSetting = (LinearLayout) findViewById(R.id.ll_go_setting);
		ivNoNet = (ImageView) findViewById(R.id.iv_no_net);

		ivNomessage = (ImageView) findViewById(R.id.iv_nomessage);
		noMessageText = (TextView) findViewById(R.id.no_message_text);

		// Runs after every view lookup, because both callbacks touch the no-network and no-message
		// views.
		getMessageList();
	}

	@Override
	protected void setListener() {
		winLeftIcon.setOnClickListener(this);
		llGoSetting.setOnClickListener(this);
		ivNoNet.setOnClickListener(this);

		messagesListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Clearing before page is reset to 0 keeps the reload from appending
						// copies of rows already shown.
						if (noticeList != null && msgAdapter != null) {
							noticeList.clear();
							msgAdapter.notifyDataSetChanged();
						}
						page = 0;
						getMessageList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A new page is requested only while page + 1 is below totalPage. Otherwise
						// the 500 ms delayed task stops the pull-up indicator and tells the user
						// there is no more data.
						if (page + 1 < totalPage) {
							msgAdapter.notifyDataSetChanged();
							page++;
							getMessageList();
						} else {
							messagesListview
									.postDelayed(new Runnable() {
										@Override
										public void run() {
											messagesListview.onRefreshComplete();
											showShortToast("没有更多数据了");
										}
									}, 500);
						}
					}
				});

	}

	@Override
	protected void processLogic() {

	}

	/** 获取消息列表 */
	private void getMessageList() {
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("timespan", timespan);
		map.put("pagesize", "10");
		map.put("pageindex", page + "");
		// The sign covers userid, temppass, page size, page index, timespan and AppConfig.sKey in
		// that order, so the literal "10" here must match pagesize above and the 10.0 divisor used
		// for totalPage.
		map.put("sign", CipherUtil.generatePassword(sp.getUserId()+ sp.getTempPasswd() + "10" + page + timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET,"api/sys/pushmessage",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Any response, even one with a failing Result, restores the list and
						// stops the refresh indicator; only Result "1" changes the data.
						rl_no_net.setVisibility(View.GONE);
						messagesListview.setVisibility(View.VISIBLE);
						messagesListview.onRefreshComplete();
						try {
							JSONObject obj = new JSONObject(response);
							String result = obj.getString("Result");
							if (result.equals("1")) {
								MessageInfoParse messageInfoParse = new MessageInfoParse();
								MessageInfoBean messageInfoBean = messageInfoParse.parseJSON(response);
								totalCount = Integer.parseInt(messageInfoBean.paging.RowCount);
								// Dividing by 10.0 keeps the fraction so that ceil rounds a
								// partial page up: RowCount 23 gives 2.3 and then 3, so pages 0 to
								// 2 exist, and a pull-up from page 2 stops because 3 is not below
								// 3.
								Double pageCount = Math.ceil(totalCount / 10.0);
								totalPage = pageCount.intValue();
								noticeList.addAll(messageInfoBean.list);
								
								if (noticeList != null && noticeList.size() > 0) {
									messagesListview.setVisibility(View.VISIBLE);
									ivNomessage.setVisibility(View.GONE);
									noMessageText.setVisibility(View.GONE);

									// The adapter is built on the first non-empty page; later
									// pages only notify it after rows are appended to noticeList.
									if (msgAdapter == null) {
										msgAdapter = new MessageRemindAdapter(MessageRemindActivity.this,noticeList);
										messagesListview.setAdapter(msgAdapter);
									} else {
										msgAdapter.notifyDataSetChanged();
									}
								} else {
									messagesListview.setVisibility(View.GONE);
									ivNomessage.setVisibility(View.VISIBLE);
									noMessageText.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Connection failures get the no-network tip and other Volley errors get
						// the general network tip; both hide the list behind the no-network
						// layout.
						if ((error instanceof NetworkError)|| (error instanceof NoConnectionError)) {//判断是否为连接异常错误
							showShortToast(R.string.no_net_tip);
						} else {
							showShortToast(R.string.net_tip);
						}
						rl_no_net.setVisibility(View.VISIBLE);
						messagesListview.setVisibility(View.GONE);
					}
				}, map);
		requestQueue.add(postRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.ll_go_setting:
			// 启动系统无线网络设置的
			Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
			// resolveActivity returns null when nothing handles the settings action, and skipping
			// startActivity in that case avoids an ActivityNotFoundException.
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				// 查看是否有能处理这个Intent的Activity
				context.startActivity(intent);
			}
			break;
		case R.id.iv_no_net:
			// Retries with the current page value, so after a failed pull-up the same, already
			// incremented page is requested again.
			getMessageList();
			break;
		default:
			break;
		}
	}

}
