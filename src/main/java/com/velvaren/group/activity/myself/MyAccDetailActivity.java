/*
 * Shows the signed-in user's account detail records for a date range as a paged, pull-to-refresh
 * list, starting with a default range of about one month. findViewById builds the views, sets the
 * default range and sends the first request. setListener then attaches click handlers and pull
 * handlers to those same views. getAccDetailList signs the query and sends it through Volley; each
 * successful response appends one page to detailList, which the adapter shares. Every path that
 * restarts the list clears it, resets page and increments listGen, so responses to requests sent
 * before the reset are ignored.
 */
package com.velvaren.group.activity.myself;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.velvaren.group.adapter.MyAccDetailAdapter;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.entity.AccDetailInfo;
import com.velvaren.group.entity.AccDetailInfoBean;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.AccDetailInfoParse;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.picker.TimePickerView;
import com.velvaren.group.view.picker.TimePickerViewDouble;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAccDetailActivity extends BaseActivity implements OnClickListener {
	private Context context;
	private RequestQueue requestQueue;	//请求队列，通过该队列获取请求信息
	private TextView commonTitle,rightTxt,noDetailText,tvTimeOk,tvTimeTip;
	private ImageView winLeftIcon,ivNoNet;
	private LinearLayout llGoSetting;
	private RelativeLayout rlTimeSel,rl_no_net;
	private PullToRefreshListView accDetailListview;
	private MyAccDetailAdapter detailAdapter;
	private List<AccDetailInfo> detailList;
	/**
	 * page is the zero-based page index sent as pageindex; totalPage is the page count taken from
	 * the server's row count after each successful response.
	 */
	private int page = 0,totalCount,totalPage = 0;
	/**
	 * Generation counter: each request records its value when sent, and a response is used only if
	 * the counter has not changed since.
	 */
	private int listGen = 0;
	private TimePickerViewDouble pvTime;
	/**
	 * The current range, reused by pull-down refresh, pull-up paging and the retry button.
	 */
	private String startTime = "",endTime = "";
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_acc_detail);
		setImmerseLayout(findViewById(R.id.title_myacc));
		context = this;
		detailList = new ArrayList<AccDetailInfo>();
	}

	@Override
	protected void findViewById() {
		// The queue must exist before the first request, which is sent at the end of this method.
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText(R.string.my_accout_detail);
		rightTxt = (TextView) findViewById(R.id.win_right_txt);
		rightTxt.setText(R.string.acc_detail_sel);
		rightTxt.setVisibility(View.VISIBLE);
		rlTimeSel = (RelativeLayout) findViewById(R.id.rl_time_sel);
		tvTimeOk = (TextView) findViewById(R.id.tv_time_ok);
		tvTimeTip = (TextView) findViewById(R.id.tv_time_tip);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);
		accDetailListview = (PullToRefreshListView) findViewById(R.id.acc_detail_listview);
		rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
		llGoSetting = (LinearLayout) findViewById(R.id.ll_go_setting);
		ivNoNet = (ImageView) findViewById(R.id.iv_no_net);
		noDetailText = (TextView) findViewById(R.id.no_detail_text);
		//获取时间控件
		pvTime = new TimePickerViewDouble(this, TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        pvTime.setTime(new Date());
        pvTime.setCyclic(true);
        pvTime.setCancelable(true);
        // The default range comes from Utils, and the same two strings are shown in the tip and
        // sent as the request's start and end.
        endTime = Utils.getNowData();
        startTime = Utils.get1MonthData();
        tvTimeTip.setText(startTime + "～" +endTime);
        //获取近一个月的明细
		getAccDetailList(startTime, endTime);
	}

	@Override
	protected void setListener() {
		winLeftIcon.setOnClickListener(this);
		rightTxt.setOnClickListener(this);
		llGoSetting.setOnClickListener(this);
		ivNoNet.setOnClickListener(this);
		tvTimeOk.setOnClickListener(this);
		//实现上拉加载，下拉刷新
		accDetailListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新需要将列表数据清空
				if ((detailList != null) && (detailAdapter != null)) {
					detailList.clear();
					detailAdapter.notifyDataSetChanged();
				}
				page = 0;
				// Without this bump, a page still in flight for the old list would be appended
				// after the reload and duplicate rows.
				listGen++;
				getAccDetailList(startTime, endTime);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pages are zero-based; with RowCount 25, totalPage is 3, so pulls load pages 1
				// and 2, and on page 2 the test 3 < 3 fails and no request is sent.
				if (page + 1 < totalPage) {
					detailAdapter.notifyDataSetChanged();
					page++;
					getAccDetailList(startTime, endTime);
				} else {
					// With no request sent, onResponse never closes the pull indicator, so it is
					// closed here.
					accDetailListview.postDelayed(new Runnable() {
							@Override
							public void run() {
								accDetailListview.onRefreshComplete();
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
	
	private void getAccDetailList(String startTime,String endTime) {
		Map<String, String> params = new HashMap<String,String>();
		String timespan = Utils.getTimespan();
		// Captures the generation this request belongs to, for the check in onResponse.
		final int gen = listGen;
		params.put("userid", sp.getUserId());
		params.put("temppass", sp.getTempPasswd());
		params.put("starttime", startTime);
		params.put("endtime", endTime);
		params.put("timespan", timespan);
		// The page size of 10 must match the 10.0 divisor used to compute totalPage.
		params.put("pagesize", "10");
		params.put("pageindex", page + "");
		// The sign hashes userid, temppass, start, end, page size, page index, timespan and
		// AppConfig.sKey in that order, so any change to the parameters needs the same change
		// here.
		params.put("sign", CipherUtil.generatePassword(sp.getUserId() +sp.getTempPasswd()+startTime+endTime+"10"+page + timespan+AppConfig.sKey));
		//发起于服务端交互的请求
        MyRequest postRequest = new MyRequest(Request.Method.GET, "api/user/getuserdetail",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    	// The list was reset after this request was sent, so its rows belong to an
                    	// old range or refresh.
                    	if (gen != listGen) {
                    		return;
                    	}
                    	rl_no_net.setVisibility(View.GONE);
                    	accDetailListview.setVisibility(View.VISIBLE);
                    	// The indicator is closed before parsing, so it also closes when Result is
                    	// not "1" or the JSON is invalid.
                    	accDetailListview.onRefreshComplete();
                    	try {
							JSONObject jObject = new JSONObject(response);
							String result = jObject.getString("Result");
							// Any other Result leaves the list and the page count as they were,
							// with no message shown.
							if (result.equals("1")) {
								AccDetailInfoParse parse = new AccDetailInfoParse();
								AccDetailInfoBean bean = parse.parseJSON(response);
								totalCount = Integer.parseInt(bean.paging.RowCount);
								// For example, 25 rows gives ceil(2.5) = 3 pages.
								Double pageDou = Math.ceil(totalCount/10.0);
								totalPage = pageDou.intValue();
								// Appends rather than replaces, because each response holds one
								// page; callers that restart the list clear it first.
								detailList.addAll(bean.list);
								if ((detailList != null) && (detailList.size() > 0)) {
									accDetailListview.setVisibility(View.VISIBLE);
									noDetailText.setVisibility(View.GONE);
									if (detailAdapter == null) {
										// The adapter holds the same list object, so later pages
										// only need notifyDataSetChanged.
										detailAdapter = new MyAccDetailAdapter(MyAccDetailActivity.this, detailList);
										accDetailListview.setAdapter(detailAdapter);
									}
									else {
										detailAdapter.notifyDataSetChanged();
									}
								}
								else {
									accDetailListview.setVisibility(View.GONE);
									noDetailText.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	// Network and no-connection errors show the no-network tip, other errors a
                    	// general one, and both replace the list with the no-network panel.
                    	if ((error instanceof NetworkError) || (error instanceof NoConnectionError)) {
                			showShortToast(R.string.no_net_tip);
                		}
                		else {
                			showShortToast(R.string.net_tip);
                		}
                		rl_no_net.setVisibility(View.VISIBLE);
                        accDetailListview.setVisibility(View.GONE);
                    }
                }, params);
        //将请求添加到请求队列中，及添加到调度工作中
        requestQueue.add(postRequest);
	}
	//单击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		case R.id.ll_go_setting:
	        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);  
	        // Starts the settings screen only if some activity can handle the intent, so
	        // startActivity cannot fail for lack of a handler.
	        if((intent.resolveActivity(context.getPackageManager())) != null){
	        	context.startActivity(intent);
	        }
			break;
		case R.id.win_right_txt:
			rlTimeSel.setVisibility(View.VISIBLE);
			rightTxt.setVisibility(View.GONE);
			break;
		case R.id.iv_no_net:
			// Retries with the current range and page, without clearing the list or changing
			// listGen.
			getAccDetailList(startTime,endTime);
			break;
		case R.id.tv_time_ok:
			//显示时间控件，选择时间后点击确定按钮，返回以空格分隔的时间段
			pvTime.show();
			pvTime.setOnTimeSelectListener(new TimePickerViewDouble.OnTimeSelectListener() {
				@Override
				public void onTimeSelect(String data) {
					MyLog.d("dd", "data :" + data);
					// The picker returns the start and end joined by a space; the code reads parts
					// 0 and 1, so it needs at least one space in the string.
					String[] dataSplit = data.split(" ");
					MyLog.d("dd", "split :" + dataSplit.toString());
					tvTimeTip.setText(dataSplit[0] + "～" + dataSplit[1]);
					if ((detailList != null) && (detailAdapter != null)) {
						detailList.clear();
						detailAdapter.notifyDataSetChanged();
					}
					//保存所选时间段，供刷新和分页加载使用
					startTime = dataSplit[0];
					endTime = dataSplit[1];
					page = 0;
					listGen++;
					getAccDetailList(dataSplit[0], dataSplit[1]);
				}
			});
			break;
		default:
			break;
		}
	}
	//捕获手机物理按键中的返回键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		//如果选择时间控件处于显示状态，当按下返回键后，隐藏该控件；否则执行其他操作
		if(keyCode == KeyEvent.KEYCODE_BACK && pvTime.isShowing()){
			pvTime.dismiss();
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	
}
