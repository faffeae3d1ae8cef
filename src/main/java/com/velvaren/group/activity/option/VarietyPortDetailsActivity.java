/*
 * Shows a live quote for one instrument in portrait: a header with price, change, open, high, low
 * and previous close, and a chart area that switches among twelve chart fragments stacked in one
 * container. Quote data starts with one HTTP request to the realtime endpoint; after that, updates
 * come either from a WebSocket feed (isNan true, the default) or from a Timer that polls every 5
 * seconds (isNan false). Both paths end in setVarietyInfo, and request progress reaches the views
 * through messages posted to myHandler. The follow state isAdded comes from the server for
 * logged-in users and from local VarietyManager rows otherwise, and it sets the title-bar text.
 * onPause and onDormant stop the feed and drop pending messages, while onResume, wakeUp and
 * onActivityResult start it again.
 */
package com.velvaren.group.activity.option;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.account.OpenAccountActivity;
import com.velvaren.group.activity.account.SignedActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.db.dao.VarietyManager;
import com.velvaren.group.dialog.IndexSettingDialog;
import com.velvaren.group.dialog.SimpleDialog;
import com.velvaren.group.entity.OptionVariety;
import com.velvaren.group.entity.OptionVarietyEntity;
import com.velvaren.group.entity.VarietyItem;
import com.velvaren.group.fragment.DayKFragment;
import com.velvaren.group.fragment.MinuteK15Fragment;
import com.velvaren.group.fragment.MinuteK1Fragment;
import com.velvaren.group.fragment.MinuteK30Fragment;
import com.velvaren.group.fragment.MinuteK3Fragment;
import com.velvaren.group.fragment.MinuteK45Fragment;
import com.velvaren.group.fragment.MinuteK5Fragment;
import com.velvaren.group.fragment.MinuteK60Fragment;
import com.velvaren.group.fragment.MonthKFragment;
import com.velvaren.group.fragment.TimeFiveFragment;
import com.velvaren.group.fragment.TimeFragment;
import com.velvaren.group.fragment.WeekKFragment;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.VarietyParser;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.HttpUtils;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.NetBroadcastReceiver;
import com.velvaren.group.util.TimeUtils;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.SelectPopWindow;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;
import de.tavendo.autobahn.WebSocketException;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自选品种纵向详情
 */
public class VarietyPortDetailsActivity extends BaseActivity implements View.OnClickListener, NetBroadcastReceiver.NetEventHandler {

	/**
	 * Values of Message.what posted to myHandler, so view changes made on behalf of the Timer
	 * thread and the request callbacks all run on the handler's thread. onPause and onDormant
	 * remove all six, so no queued view update runs after the feed stops.
	 */
	private final int GET_VARIETYINFO_FLAG = 1;
	private final int GET_VARIETYINFO_FLAGBEFORE = 2;
	private final int GET_VARIETYINFO_FLAGAFTER = 3;
	private final int GET_VARIETYINFO_DATA = 4;
	private final int GET_VARIETYINFO_NODATA = 5;
	private final int GET_VARIETYINFO_ERROR = 6;

	private DayKFragment dayKfragment;
	private WeekKFragment weekKfragment;
	private MonthKFragment monthKfragment;
	private MinuteK1Fragment minute1KFragment;
	private MinuteK3Fragment minute3KFragment;
	private MinuteK5Fragment minute5KFragment;
	private MinuteK15Fragment minute15KFragment;
	private MinuteK30Fragment minute30KFragment;
	private MinuteK45Fragment minute45KFragment;
	private MinuteK60Fragment minute60KFragment;
	private TimeFragment timefragment;
	/**
	 * Reassigned on every switch, because a committed FragmentTransaction cannot be reused;
	 * switchFragment begins a fresh one each time.
	 */
	private FragmentTransaction fragmentTransaction;
	private TimeFiveFragment timefivefragment;

	private Context context;
	private ImageView winLeftIcon;
	protected ImageView rightIconImg;
	/**
	 * Used only in polling mode. onPause and onDormant set it to null after cancel, so wakeUp
	 * builds a new Timer, because a cancelled Timer rejects further schedule calls.
	 */
	private Timer timer;
	private Animation rotateAnimation;

	private TextView commonTitle;
	private TextView noDataText;
	private TextView nowPrice;
	private TextView lift;
	private TextView liftRate;
	private TextView openTitle;
	private TextView openData;
	private TextView highTitle;
	private TextView highData;
	private TextView ysdCloseTitle;
	private TextView ysdCloseData;
	private TextView lowTitle;
	private TextView lowData;
	private TextView tradeStatus;
	private TextView tradeTime;
	private TextView varietyDetailBuy;
	private TextView varietyDetailSell;
	private ImageView varietyDetailRemind;
	private ImageView varietyDetailFullscreen;
	/**
	 * gain is the new price minus the previous close, and range is gain divided by the previous
	 * close; setVarietyInfo sets both.
	 */
	private Double gain;
	private Double range;
	private Intent intent;
	protected TextView tvRightTxt;
	private RelativeLayout rl_no_net;
	private RelativeLayout rl_nodata;
	private LinearLayout llGoSetting;
	private RelativeLayout details;
	private LinearLayout allScreen;
	private RelativeLayout titleView;
	/**
	 * Instrument code from the "codes" extra. It is a request parameter, the WebSocket query value
	 * and the local database key, and it is compared with each entry of the server's follow list.
	 */
	private String codes;
	/**
	 * Index into fragmentList: 0 TimeFragment, 1 TimeFiveFragment, 2 to 4 day, week and month K, 5
	 * to 11 the minute K fragments in the order they are added. It is also saved through
	 * sp.setFragmentIndex, so the full-screen view opens on the same chart.
	 */
	private int fragmentIndex;
	private RequestQueue requestQueue;
	/**
	 * Its order must match the fragmentIndex numbering, because switchFragment and setMinKTitle
	 * read positions directly.
	 */
	public List<Fragment> fragmentList;
	/**
	 * Comma-separated list of followed codes from the attention response.
	 */
	private String attentionInfo;
	/**
	 * True hides the buy/sell bar in processLogic.
	 */
	private boolean isSim;
	private VarietyManager varietyManager;
	/**
	 * Indicator choice, restored from sp titles index, passed to IndexSettingDialog and to the
	 * full-screen activity.
	 */
	private int checkedIndex;
	/**
	 * Refilled from the database before an unfollow, so its size can enforce the rule that at
	 * least one followed instrument stays.
	 */
	private ArrayList<VarietyItem> userVarietyList = new ArrayList<VarietyItem>();
	private SimpleDialog simpleDialog;
	/**
	 * Static flag set to 0 by the buy tap and 1 by the sell tap before leaving this screen; being
	 * static, it stays set after this activity is gone.
	 */
	public static int bos = 0;
	private RelativeLayout canTradeLayout;
	private ImageView ivNoNet;
	private ImageView ivNoData;
	private FrameLayout flQuotationCenter;
	private TextView tvTime;
	private TextView tvTimeFive;
	private TextView tvDayk;
	private TextView tvWeek_k;
	private TextView tvMonth_k;
	private TextView tvMinute_k;
	private ImageView ivTime;
	private ImageView ivTimeFive;
	private ImageView ivDayk;
	private ImageView ivWeek_k;
	private ImageView ivMonthk;
	private ImageView ivMinute_k;
	private ImageView ivSelecItem;

	/**
	 * Latest quote from the HTTP request. WebSocket messages go straight to setVarietyInfo and do
	 * not replace this field, so the reminder screen receives the HTTP copy.
	 */
	private OptionVariety variety;
	/**
	 * Local database row, loaded only on the logged-out path of onResume and read by notifTitle1.
	 */
	private VarietyItem varietyItem;

	private static Updata updata;

	/**
	 * Follow state; notifTitle and notifTitle1 turn it into "+去关注" when false and "-取消关注" when
	 * true.
	 */
	private boolean isAdded;

	/**
	 * Set to 1 by the reminder tap so the next attention response opens reminder settings; -1
	 * otherwise, and findViewById and onResume reset it to -1.
	 */
	private int flag;

	/**
	 * Comes from the "isNan" extra, defaulting to true: true means WebSocket updates, false means
	 * Timer polling.
	 */
	private boolean isNan;

	/**
	 * Must run before findViewById, which branches on isNan and sends codes in requests. It also
	 * writes codes into sp for the chart fragments and restores checkedIndex.
	 */
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_variety_detail_port);

		setImmerseLayout(findViewById(R.id.vp_title_layout));
		context = this;

		codes = getIntent().getStringExtra("codes");
		isNan = getIntent().getBooleanExtra("isNan", true);
		sp.setStockCode(codes);
		checkedIndex = sp.getTitlesIndex();
	}

	@Override
	protected void findViewById() {
		// Every request in this screen goes through this queue, and the Volley listeners report
		// back through it.
		requestQueue = new MyRequestQueue().getRequestQueue(0, context);
		varietyManager = VarietyManager.getManage(DfcyApplication.getInstance().getSQLHelper());

		commonTitle = (TextView) findViewById(R.id.common_title);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);
		rightIconImg = (ImageView) findViewById(R.id.iv_right_loading);
		rightIconImg.setBackgroundResource(R.drawable.refresh);
		loadProgressBar = (ProgressBar) findViewById(R.id.sec_loading);
		tvRightTxt = (TextView) findViewById(R.id.win_right_txt);

		rl_no_net = (RelativeLayout) findViewById(R.id.vp_no_net);
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_no_data);
		llGoSetting = (LinearLayout) findViewById(R.id.ll_go_setting);
		ivNoNet = (ImageView) findViewById(R.id.iv_no_net);
		ivNoData = (ImageView) findViewById(R.id.iv_no_data);
		noDataText = (TextView) findViewById(R.id.no_datatext);

		nowPrice = (TextView) findViewById(R.id.now_price);
		lift = (TextView) findViewById(R.id.lift);
		liftRate = (TextView) findViewById(R.id.lift_rate);
		openTitle = (TextView) findViewById(R.id.open_title);
		openData = (TextView) findViewById(R.id.open_data);
		highTitle = (TextView) findViewById(R.id.high_title);
		highData = (TextView) findViewById(R.id.high_data);
		ysdCloseTitle = (TextView) findViewById(R.id.ysd_close_title);
		ysdCloseData = (TextView) findViewById(R.id.ysd_close_data);
		lowTitle = (TextView) findViewById(R.id.low_title);
		lowData = (TextView) findViewById(R.id.low_data);
		tradeStatus = (TextView) findViewById(R.id.trade_status);
		tradeTime = (TextView) findViewById(R.id.trade_time);
		varietyDetailBuy = (TextView) findViewById(R.id.variety_detail_buy);
		varietyDetailSell = (TextView) findViewById(R.id.variety_detail_sell);
		varietyDetailRemind = (ImageView) findViewById(R.id.variety_detail_remind);
		varietyDetailFullscreen = (ImageView) findViewById(R.id.variety_detail_fullscreen);
		canTradeLayout = (RelativeLayout) findViewById(R.id.can_trade_layout);

		flQuotationCenter = (FrameLayout) findViewById(R.id.fl_quotation_center);
		details = (RelativeLayout) findViewById(R.id.details);
		allScreen = (LinearLayout) findViewById(R.id.vp_title_layout);
		titleView = (RelativeLayout) findViewById(R.id.win_title_view);

		tvTime = (TextView) findViewById(R.id.tv_time);
		tvTimeFive = (TextView) findViewById(R.id.tv_time_five);
		tvDayk = (TextView) findViewById(R.id.tv_day_k);
		tvWeek_k = (TextView) findViewById(R.id.tv_week_k);
		tvMonth_k = (TextView) findViewById(R.id.tv_month_k);
		tvMinute_k = (TextView) findViewById(R.id.tv_minute_k);

		ivTime = (ImageView) findViewById(R.id.iv_time);
		ivTimeFive = (ImageView) findViewById(R.id.iv_time_five);
		ivDayk = (ImageView) findViewById(R.id.iv_day_k);
		ivWeek_k = (ImageView) findViewById(R.id.iv_week_k);
		ivMonthk = (ImageView) findViewById(R.id.iv_month_k);
		ivMinute_k = (ImageView) findViewById(R.id.iv_minute_k);
		ivSelecItem = (ImageView) findViewById(R.id.iv_select_item);
		ivSelecItem.setImageResource(R.drawable.select_port);
		tvRightTxt.setVisibility(View.VISIBLE);
		// -1 so that attention responses do not open the reminder screen unless the reminder
		// button sets flag to 1.
		flag = -1;

		// Polling by timer, or a single request followed by the WebSocket feed
		if (!isNan) {
			if (timer == null) {
				timer = new Timer("RefreshStockInfos");
			}
		} else {
			getVarietyDetailInfo();
		}

	}

	@Override
	protected void setListener() {
		winLeftIcon.setOnClickListener(this);
		llGoSetting.setOnClickListener(this);
		ivNoNet.setOnClickListener(this);
		varietyDetailBuy.setOnClickListener(this);
		varietyDetailSell.setOnClickListener(this);
		varietyDetailRemind.setOnClickListener(this);
		varietyDetailFullscreen.setOnClickListener(this);
		rightIconImg.setOnClickListener(this);
		tvRightTxt.setOnClickListener(this);

		tvTime.setOnClickListener(this);
		tvTimeFive.setOnClickListener(this);
		tvDayk.setOnClickListener(this);
		tvWeek_k.setOnClickListener(this);
		tvMonth_k.setOnClickListener(this);
		tvMinute_k.setOnClickListener(this);
		ivSelecItem.setOnClickListener(this);

		// Registers for network-change callbacks (onNetChange); onDestroy removes this entry
		// again, so the two must stay paired.
		NetBroadcastReceiver.mListeners.add(this);

		if (!isNan) {
			// First poll at once (delay 0), then every 5000 ms. getVarietyDetailInfo then runs on
			// the Timer thread, which is why it reports progress through myHandler rather than
			// touching views.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					getVarietyDetailInfo();
				}
			}, 0, 5000);
		}
	}

	/**
	 * Adds all twelve chart fragments to the same container in one transaction, then shows only
	 * the time chart. The fragments stay attached and are only shown or hidden afterwards.
	 */
	@Override
	protected void processLogic() {
		isSim = getIntent().getBooleanExtra("isSim", false);
		if (isSim) {
			canTradeLayout.setVisibility(View.GONE);
		} else {
			canTradeLayout.setVisibility(View.VISIBLE);
		}
		tvTime.setSelected(true);
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		timefragment = new TimeFragment();
		timefivefragment = new TimeFiveFragment();
		dayKfragment = new DayKFragment();
		weekKfragment = new WeekKFragment();
		monthKfragment = new MonthKFragment();
		minute1KFragment = new MinuteK1Fragment();
		minute3KFragment = new MinuteK3Fragment();
		minute5KFragment = new MinuteK5Fragment();
		minute15KFragment = new MinuteK15Fragment();
		minute30KFragment = new MinuteK30Fragment();
		minute45KFragment = new MinuteK45Fragment();
		minute60KFragment = new MinuteK60Fragment();

		// Each fragment gets a distinct tag in the shared container, so the fragment manager can
		// tell them apart.
		fragmentTransaction.add(R.id.fl_quotation_center, timefragment, "FRAGMENT_TAG_TIME");
		fragmentTransaction.add(R.id.fl_quotation_center, timefivefragment, "FRAGMENT_TAG_FIVE_TIME");
		fragmentTransaction.add(R.id.fl_quotation_center, dayKfragment, "FRAGMENT_TAG_DAY_K");
		fragmentTransaction.add(R.id.fl_quotation_center, weekKfragment, "FRAGMENT_TAG_WEEK_K");
		fragmentTransaction.add(R.id.fl_quotation_center, monthKfragment, "FRAGMENT_TAG_MONTH_K");
		fragmentTransaction.add(R.id.fl_quotation_center, minute1KFragment, "FRAGMENT_TAG_MINUTE_K_1");
		fragmentTransaction.add(R.id.fl_quotation_center, minute3KFragment, "FRAGMENT_TAG_MINUTE_K_3");
		fragmentTransaction.add(R.id.fl_quotation_center, minute5KFragment, "FRAGMENT_TAG_MINUTE_K_5");
		fragmentTransaction.add(R.id.fl_quotation_center, minute15KFragment, "FRAGMENT_TAG_MINUTE_K_15");
		fragmentTransaction.add(R.id.fl_quotation_center, minute30KFragment, "FRAGMENT_TAG_MINUTE_K_30");
		fragmentTransaction.add(R.id.fl_quotation_center, minute45KFragment, "FRAGMENT_TAG_MINUTE_K_45");
		fragmentTransaction.add(R.id.fl_quotation_center, minute60KFragment, "FRAGMENT_TAG_MINUTE_K_60");

		// commit is asynchronous; the switchFragment call below queues a second transaction that
		// hides every fragment except index 0.
		fragmentTransaction.commit();

		// Positions in this list are the fragment indices used everywhere else, from 0 (time
		// chart) to 11 (60-minute K).
		fragmentList = new ArrayList<>();
		fragmentList.add(timefragment);
		fragmentList.add(timefivefragment);
		fragmentList.add(dayKfragment);
		fragmentList.add(weekKfragment);
		fragmentList.add(monthKfragment);
		fragmentList.add(minute1KFragment);
		fragmentList.add(minute3KFragment);
		fragmentList.add(minute5KFragment);
		fragmentList.add(minute15KFragment);
		fragmentList.add(minute30KFragment);
		fragmentList.add(minute45KFragment);
		fragmentList.add(minute60KFragment);

		// Also resets the saved index to 0, so the full-screen view starts on the time chart after
		// a fresh open.
		switchFragment(0);
		sp.setFragmentIndex(0);

	}

	/**
	 * Joins name and code with no separator. If either is empty, the title keeps its previous text
	 * instead of being blanked.
	 */
	public void initTitleByString(String stockname, String stockcode) {
		if (!TextUtils.isEmpty(stockname) && !TextUtils.isEmpty(stockcode)) {
			commonTitle.setText(new StringBuilder().append(stockname).append(stockcode));
		}
	}

	/**
	 * Sets the follow label from the server quote in variety; it does nothing until a quote with
	 * both name and code has arrived.
	 */
	private void notifTitle() {
		if (variety != null && variety.getStockName() != null && variety.getStockCode() != null) {
			if (!isAdded) {
				initTitleByString(variety.getStockName(), variety.getStockCode());
				tvRightTxt.setText("+去关注");
			} else {
				initTitleByString(variety.getStockName(), variety.getStockCode());
				tvRightTxt.setText("-取消关注");
			}
		}
	}

	/**
	 * Same as notifTitle but reads the local database row, which is the only source of name and
	 * code when the user is logged out.
	 */
	private void notifTitle1() {
		if (varietyItem != null && varietyItem.getStockname() != null && varietyItem.getStockcode() != null) {
			if (!isAdded) {
				initTitleByString(varietyItem.getStockname(), varietyItem.getStockcode());
				tvRightTxt.setText("+去关注");
			} else {
				initTitleByString(varietyItem.getStockname(), varietyItem.getStockcode());
				tvRightTxt.setText("-取消关注");
			}
		}
	}

	/**
	 * Builds one transaction that shows index i and hides every other fragment. Indices 0 to 4
	 * each select their own tab, and any index of 5 or more falls to default and selects the
	 * minute tab. For example, i = 7 shows the eighth fragment and highlights "分钟". The indicator
	 * button ivSelecItem is visible only for K-line charts, index 2 and up.
	 */
	public void switchFragment(int i) { // 切换显示的fragment
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		for (int index = 0; index < fragmentList.size(); index++) {
			if (index == i) {
				fragmentTransaction.show(fragmentList.get(index));
				fragmentList.get(index).setUserVisibleHint(true); // 显示即加载 (lazyLoad)
				switch (i) {
				case 0:
					tvTime.setSelected(true);
					tvTimeFive.setSelected(false);
					tvDayk.setSelected(false);
					tvWeek_k.setSelected(false);
					tvMonth_k.setSelected(false);
					tvMinute_k.setSelected(false);
					
					ivSelecItem.setVisibility(View.INVISIBLE);
					ivTime.setVisibility(View.VISIBLE);
					ivTimeFive.setVisibility(View.INVISIBLE);
					ivDayk.setVisibility(View.INVISIBLE);
					ivWeek_k.setVisibility(View.INVISIBLE);
					ivMonthk.setVisibility(View.INVISIBLE);
					ivMinute_k.setVisibility(View.INVISIBLE);
					break;

				case 1:
					tvTime.setSelected(false);
					tvTimeFive.setSelected(true);
					tvDayk.setSelected(false);
					tvWeek_k.setSelected(false);
					tvMonth_k.setSelected(false);
					tvMinute_k.setSelected(false);
					
					ivSelecItem.setVisibility(View.INVISIBLE);
					ivTime.setVisibility(View.INVISIBLE);
					ivTimeFive.setVisibility(View.VISIBLE);
					ivDayk.setVisibility(View.INVISIBLE);
					ivWeek_k.setVisibility(View.INVISIBLE);
					ivMonthk.setVisibility(View.INVISIBLE);
					ivMinute_k.setVisibility(View.INVISIBLE);
					break;
					
				case 2:
					tvTime.setSelected(false);
					tvTimeFive.setSelected(false);
					tvDayk.setSelected(true);
					tvWeek_k.setSelected(false);
					tvMonth_k.setSelected(false);
					tvMinute_k.setSelected(false);
					
					ivSelecItem.setVisibility(View.VISIBLE);
					ivTime.setVisibility(View.INVISIBLE);
					ivTimeFive.setVisibility(View.INVISIBLE);
					ivDayk.setVisibility(View.VISIBLE);
					ivWeek_k.setVisibility(View.INVISIBLE);
					ivMonthk.setVisibility(View.INVISIBLE);
					ivMinute_k.setVisibility(View.INVISIBLE);
					break;
					
				case 3:
					tvTime.setSelected(false);
					tvTimeFive.setSelected(false);
					tvDayk.setSelected(false);
					tvWeek_k.setSelected(true);
					tvMonth_k.setSelected(false);
					tvMinute_k.setSelected(false);
					
					ivSelecItem.setVisibility(View.VISIBLE);
					ivTime.setVisibility(View.INVISIBLE);
					ivTimeFive.setVisibility(View.INVISIBLE);
					ivDayk.setVisibility(View.INVISIBLE);
					ivWeek_k.setVisibility(View.VISIBLE);
					ivMonthk.setVisibility(View.INVISIBLE);
					ivMinute_k.setVisibility(View.INVISIBLE);
					break;
					
				case 4:
					tvTime.setSelected(false);
					tvTimeFive.setSelected(false);
					tvDayk.setSelected(false);
					tvWeek_k.setSelected(false);
					tvMonth_k.setSelected(true);
					tvMinute_k.setSelected(false);
					
					ivSelecItem.setVisibility(View.VISIBLE);
					ivTime.setVisibility(View.INVISIBLE);
					ivTimeFive.setVisibility(View.INVISIBLE);
					ivDayk.setVisibility(View.INVISIBLE);
					ivWeek_k.setVisibility(View.INVISIBLE);
					ivMonthk.setVisibility(View.VISIBLE);
					ivMinute_k.setVisibility(View.INVISIBLE);
					break;
				default:
					tvTime.setSelected(false);
					tvTimeFive.setSelected(false);
					tvDayk.setSelected(false);
					tvWeek_k.setSelected(false);
					tvMonth_k.setSelected(false);
					tvMinute_k.setSelected(true);
					
					ivSelecItem.setVisibility(View.VISIBLE);
					ivTime.setVisibility(View.INVISIBLE);
					ivTimeFive.setVisibility(View.INVISIBLE);
					ivDayk.setVisibility(View.INVISIBLE);
					ivWeek_k.setVisibility(View.INVISIBLE);
					ivMonthk.setVisibility(View.INVISIBLE);
					ivMinute_k.setVisibility(View.VISIBLE);
					break;
				}
			} else {
				fragmentTransaction.hide(fragmentList.get(index));
			}
		}
		// commitAllowingStateLoss does not throw when called after the activity state is saved, as
		// can happen from onActivityResult or a popup callback. The cost is that this switch may
		// be lost if the state is later restored.
		fragmentTransaction.commitAllowingStateLoss();

	}

	/**
	 * Called by the HTTP response and by every WebSocket message. It first sets the trading status
	 * and button state from the local database row, then fills the price fields and colors the
	 * header by the direction of the change.
	 */
	public void setVarietyInfo(OptionVariety variety) {
		// Looked up again on every call; this local variable hides the field varietyItem.
		VarietyItem varietyItem = varietyManager.queryVarietyCode(codes);
		// Only rows with category id 9 can show a trading status. A missing row or any other
		// category gets "暂不可交易" and disabled buy/sell buttons.
		if (varietyItem != null && varietyItem.getCatogeryid() == 9) {
			if (variety.getIsTrading() != null) {
				if (variety.getIsTrading()) {
					tradeStatus.setText("交易中");
				} else {
					tradeStatus.setText("已休市");
					// A closed market stops the live feed, closing the socket or cancelling the
					// timer, so no updates arrive until wakeUp or a new fetch.
					onDormant();
					varietyDetailBuy.setBackgroundResource(R.drawable.common_yellow_unfouse);
					varietyDetailSell.setBackgroundResource(R.drawable.common_yellow_unfouse);
					varietyDetailBuy.setClickable(false);
					varietyDetailSell.setClickable(false);
				}
			} else {
				tradeStatus.setText("暂不可交易");
				varietyDetailBuy.setBackgroundResource(R.drawable.common_yellow_unfouse);
				varietyDetailSell.setBackgroundResource(R.drawable.common_yellow_unfouse);
				varietyDetailBuy.setClickable(false);
				varietyDetailSell.setClickable(false);
			}
		} else {
			tradeStatus.setText("暂不可交易");
			varietyDetailBuy.setBackgroundResource(R.drawable.common_yellow_unfouse);
			varietyDetailSell.setBackgroundResource(R.drawable.common_yellow_unfouse);
			varietyDetailBuy.setClickable(false);
			varietyDetailSell.setClickable(false);
		}

		if (variety != null) {
			if (variety != null && variety.getStockName() != null && variety.getStockCode() != null) {
				initTitleByString(variety.getStockName(), variety.getStockCode());
			}

			// Percent instance scaled by 100. Setting two minimum fraction digits also raises the
			// maximum to two, so 0.055 prints as "5.50%".
			NumberFormat percentFormat = NumberFormat.getPercentInstance();
			percentFormat.setMinimumFractionDigits(2);
			if (variety.getNewPrice() != null && variety.getLastClose() != null) {
				// Example: new price 105.5 and previous close 100 give gain 5.5 and range 0.055,
				// so lift shows "+5.50", the rate shows "+5.50%" and the header turns red. A new
				// price of 98 gives "-2.00" and "-2.00%" on green, because the format supplies the
				// minus sign and only the positive branch adds "+". A previous close of 0 gives
				// Infinity, colored by the sign of gain, or NaN for 0/0, which fails both tests
				// and lands in the gray branch.
				gain = variety.getNewPrice() - variety.getLastClose();
				range = gain / variety.getLastClose();
				if (range > 0) {
					lift.setText("+" + String.format("%.2f", gain));
					liftRate.setText("+" + percentFormat.format(range));
					details.setBackgroundResource(R.color.red_text);
					allScreen.setBackgroundResource(R.color.red_text);
					titleView.setBackgroundResource(R.color.red_text);
					setTextColor(getResources().getColor(R.color.red_option_txt));
				} else if (range < 0) {
					lift.setText(String.format("%.2f", gain));
					liftRate.setText(percentFormat.format(range));
					details.setBackgroundResource(R.color.green_text);
					allScreen.setBackgroundResource(R.color.green_text);
					titleView.setBackgroundResource(R.color.green_text);
					setTextColor(getResources().getColor(R.color.green_option_txt));
				} else {
					lift.setText(String.format("%.2f", gain));
					liftRate.setText(percentFormat.format(range));
					details.setBackgroundResource(R.color.gray_dark);
					allScreen.setBackgroundResource(R.color.gray_dark);
					titleView.setBackgroundResource(R.color.gray_dark);
					setTextColor(getResources().getColor(R.color.gray_option_txt));
				}
			}
			if (variety.getNewPrice() != null) {
				nowPrice.setText(String.format("%.2f", variety.getNewPrice()));
			}
			if (variety.getOpen() != null) {
				openData.setText(String.format("%.2f", variety.getOpen()));
			}
			if (variety.getHigh() != null) {
				highData.setText(String.format("%.2f", variety.getHigh()));
				// High, previous close and low are also stored in sp as Double.toString text, for
				// example "105.5", unlike the two-decimal text on screen.
				sp.setHighPrice(variety.getHigh() + "");
			}
			if (variety.getLastClose() != null) {
				ysdCloseData.setText(String.format("%.2f", variety.getLastClose()));
				sp.setLastClose(variety.getLastClose() + "");
			}
			if (variety.getLow() != null) {
				lowData.setText(String.format("%.2f", variety.getLow()));
				sp.setLowPrice(variety.getLow() + "");
			}
			// While trading, the time shown drops the first five characters of pubTime and turns
			// the "T" separator into a space. When the market is closed and the row is category 9,
			// pubTime is parsed, moved forward by DAY_IN_MILLIS (86,400,000 ms), formatted again
			// and trimmed the same way. Closed instruments of other categories use the plain
			// trimmed form.
			if (variety.getPubTime() != null && variety.getIsTrading() != null) {
				if (variety.getIsTrading()) {
					String str = variety.getPubTime().substring(5, variety.getPubTime().length());
					tradeTime.setText(str.replace("T", " "));
				} else {
					if (varietyItem != null && varietyItem.getCatogeryid() == 9) {
						String time = variety.getPubTime().replace("T", " ");
						long newTime = TimeUtils.getLongTime(time) + DateUtils.DAY_IN_MILLIS;
						tradeTime.setText(TimeUtils.getTimeToString(newTime).substring(5, TimeUtils.getTimeToString(newTime).length()));
					} else {
						String str = variety.getPubTime().substring(5, variety.getPubTime().length());
						tradeTime.setText(str.replace("T", " "));
					}
				}
			}
		}
	}

	/**
	 * Recolors the status, the time and the four field labels; the price values keep their own
	 * color.
	 */
	private void setTextColor(int colorText) {
		tradeStatus.setTextColor(colorText);
		tradeTime.setTextColor(colorText);
		openTitle.setTextColor(colorText);
		highTitle.setTextColor(colorText);
		ysdCloseTitle.setTextColor(colorText);
		lowTitle.setTextColor(colorText);
	}

	/**
	 * 添加自选
	 */
	private void addVarietyNet(String stockcode) {
		// The sign is generatePassword over userid, temppass, code and timespan joined in that
		// order with AppConfig.sKey appended, so any change to the parameters must change this
		// concatenation too. On Result 1 it sets isAdded, refreshes the title and broadcasts the
		// variety-change action; any other Result shows the server's Msg.
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("code", stockcode);
		map.put("timespan", timespan);
		map.put("sign", CipherUtil.generatePassword(sp.getUserId() + sp.getTempPasswd() + stockcode + timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/user/addattention", new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				MyLog.d("cc", "addVarietyNet:= " + result);
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("Result") == 1) {
							isAdded = true;
							notifTitle();
							showShortToast("关注商品成功");
							Intent intent = new Intent();
							intent.setAction("cn.dfcy.action.variety");
							sendBroadcast(intent);
						} else {
							Toast.makeText(context, jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MyLog.d("cc", "error: " + error);
				// On a network error only a toast is shown. The caller in onClick has already
				// updated the local row without waiting for this response.
				showShortToast(R.string.net_tip);
			}
		}, map);
		requestQueue.add(postRequest);
	}

	/**
	 * 删除自选
	 */
	private void deleteVarietyNet(String stockcode) {
		// Mirror of addVarietyNet against the unfollow endpoint, with the same signed parameters;
		// on Result 1 it clears isAdded and broadcasts the same action.
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("code", stockcode);
		map.put("timespan", timespan);
		map.put("sign", CipherUtil.generatePassword(sp.getUserId() + sp.getTempPasswd() + stockcode + timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET, "api/user/noattention", new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				MyLog.d("cc", "deleteVarietyNet:= " + result);
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getInt("Result") == 1) {
							isAdded = false;
							notifTitle();
							showShortToast("取消关注商品成功");
							Intent intent = new Intent();
							intent.setAction("cn.dfcy.action.variety");
							sendBroadcast(intent);
						} else {
							Toast.makeText(context, jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MyLog.d("cc", "error: " + error);
				showShortToast(R.string.net_tip);
			}
		}, map);
		requestQueue.add(postRequest);
	}

	/**
	 * Posts FLAGBEFORE, sends the signed request (sign over codes, timespan and sKey), then posts
	 * DATA or NODATA followed by FLAGAFTER, or ERROR on a network failure. It may run on the Timer
	 * thread, so it changes views only through myHandler.
	 */
	private void getVarietyDetailInfo() {
		Message msg = myHandler.obtainMessage();
		msg.what = GET_VARIETYINFO_FLAGBEFORE;
		myHandler.sendMessage(msg);

		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("stockCodes", codes);
		map.put("timespan", timespan);
		map.put("sign", CipherUtil.generatePassword(codes + timespan + AppConfig.sKey));
		MyRequest getRequest = new MyRequest(Request.Method.GET, "api/WsData/GetRealtimeDay", new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				VarietyParser varietyParser = new VarietyParser();

				try {
					final OptionVarietyEntity varietyEntity = varietyParser.parseJSON(result);
					// Only the first returned quote is used, even if the response lists several.
					if (varietyEntity != null && varietyEntity.getReturnValue() != null && !varietyEntity.getReturnValue().isEmpty()) {
						variety = varietyEntity.getReturnValue().get(0);
						setVarietyInfo(variety);

						// Replaces the initial query in wsUrl with this instrument's codes before
						// any connect.
						wsUrl = AppConfig.quoteUrl("ws://quote.trading-app.example") + "/api/Quote/CurrentData?type=1&codes=" + codes;
						// Only WebSocket mode connects. This runs on every successful fetch,
						// including those from onResume, the retry tap and onNetChange.
						if (isNan) {
							start();
						}

						Message msg = myHandler.obtainMessage();
						msg.what = GET_VARIETYINFO_DATA;
						myHandler.sendMessage(msg);
					} else {
						Message msg = myHandler.obtainMessage();
						msg.what = GET_VARIETYINFO_NODATA;
						myHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Message msg = myHandler.obtainMessage();
				msg.what = GET_VARIETYINFO_FLAGAFTER;
				myHandler.sendMessage(msg);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MyLog.d("cc", "error: " + error);
				Message msg = myHandler.obtainMessage();
				msg.what = GET_VARIETYINFO_ERROR;
				myHandler.sendMessage(msg);
			}
		}, map);
		requestQueue.add(getRequest);
	}

	/**
	 * Each case sets the visibility of the chart area, the no-network panel and the no-data panel
	 * together. Repeating a message leaves the same result, so the 5-second polls can post these
	 * freely.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_VARIETYINFO_FLAGBEFORE:
				rightIconImg.setVisibility(View.VISIBLE);
				flQuotationCenter.setVisibility(View.VISIBLE);
				rl_no_net.setVisibility(View.GONE);
				rl_nodata.setVisibility(View.GONE);
				ivNoData.setVisibility(View.GONE);
				noDataText.setVisibility(View.GONE);
				// The refresh icon only spins in polling mode; the WebSocket mode shows it without
				// animation.
				if (!isNan) {
					rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
					if (rotateAnimation != null) {
						rightIconImg.startAnimation(rotateAnimation);
					}
				}
				tvRightTxt.setVisibility(View.GONE);
				break;
			case GET_VARIETYINFO_FLAGAFTER:
				flQuotationCenter.setVisibility(View.VISIBLE);
				rl_no_net.setVisibility(View.GONE);
				rl_nodata.setVisibility(View.GONE);
				ivNoData.setVisibility(View.GONE);
				noDataText.setVisibility(View.GONE);
				rightIconImg.setVisibility(View.GONE);
				rightIconImg.clearAnimation();
				tvRightTxt.setVisibility(View.VISIBLE);
				break;
			case GET_VARIETYINFO_DATA:
				flQuotationCenter.setVisibility(View.VISIBLE);
				rl_no_net.setVisibility(View.GONE);
				rl_nodata.setVisibility(View.GONE);
				ivNoData.setVisibility(View.GONE);
				noDataText.setVisibility(View.GONE);
				break;
			case GET_VARIETYINFO_NODATA:
				flQuotationCenter.setVisibility(View.GONE);
				canTradeLayout.setVisibility(View.GONE);
				rl_no_net.setVisibility(View.GONE);
				rl_nodata.setVisibility(View.VISIBLE);
				ivNoData.setVisibility(View.VISIBLE);
				noDataText.setVisibility(View.VISIBLE);
				break;
			// Shows the no-network panel, whose icon re-runs the fetch, clears the title and stops
			// the feed. In polling mode the timer then stays stopped until wakeUp runs from
			// onResume or onActivityResult.
			case GET_VARIETYINFO_ERROR:
				canTradeLayout.setVisibility(View.GONE);
				rightIconImg.setVisibility(View.VISIBLE);
				flQuotationCenter.setVisibility(View.GONE);
				rl_nodata.setVisibility(View.GONE);
				ivNoData.setVisibility(View.GONE);
				noDataText.setVisibility(View.GONE);
				rightIconImg.clearAnimation();
				rl_no_net.setVisibility(View.VISIBLE);
				tvRightTxt.setVisibility(View.GONE);
				commonTitle.setText("");

				onDormant();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Clears isAdded first, so the title offers "follow" until the response decides. errorCode is
	 * checked before Result; if errorCode is missing, getString throws, the catch skips the rest
	 * and the title is refreshed with isAdded false.
	 */
	private void getAttentionInfo() {
		isAdded = false;

		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("timespan", timespan);
		map.put("sign", CipherUtil.generatePassword(sp.getUserId() + sp.getTempPasswd() + timespan + AppConfig.sKey));
		MyRequest getRequest = new MyRequest(Request.Method.GET, "api/user/attentioninfo", new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);

						// "9996" clears all saved preferences, broadcasts the logout action and
						// opens login; "9997" only opens login. In both cases isAdded stays false.
						if (jsonObject.getString("errorCode").equals("9996")) {
							Toast.makeText(context, R.string.relogin, Toast.LENGTH_SHORT).show();
							sp.clear();
							final Intent intent = new Intent();
							intent.setAction("com.yod.movie.all.loginout");
							mContext.sendBroadcast(intent);
							intent.setClass(mContext, LoginNewActivity.class);
							mContext.startActivity(intent);
						} else if (jsonObject.getString("errorCode").equals("9997")) {
							startActivity(new Intent(context, LoginNewActivity.class));
						}

						else if (jsonObject.getInt("Result") == 1) {
							attentionInfo = jsonObject.getJSONObject("ReturnValue").getString("Attention");
							// Compares whole list entries: with "AG,AU", codes "AU" counts as
							// followed, but "A" does not.
							if (Arrays.asList(attentionInfo.split(",")).contains(codes)) {
								isAdded = true;
							} else {
								isAdded = false;
							}

							// Reached only after the reminder tap. Without a loaded quote it shows
							// a toast instead of opening the screen, because the reminder screen
							// receives the serialized variety.
							if (flag == 1) { // 提醒设置
								if (sp.getUserId() != null && !TextUtils.isEmpty(sp.getUserId())) {
									if (variety != null) {
										intent = new Intent();
										Bundle bundle = new Bundle();
										intent.setClass(context, RemindSettingActivity.class);
										bundle.putSerializable("variety", variety);
										intent.putExtras(bundle);
										startActivity(intent);
									} else {
										showShortToast("正在跳转");
									}
								} else {
									startActivity(new Intent(context, LoginNewActivity.class));
								}
							}

						} else {
							isAdded = false;
							Toast.makeText(context, jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					isAdded = false;
				}
				// Runs after every response body, including the error-code and parse-failure
				// paths, but not after a network error.
				notifTitle();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MyLog.d("cc", "error: " + error);
			}
		}, map);
		requestQueue.add(getRequest);
	}

	/**
	 * Initial address; getVarietyDetailInfo overwrites it with the real codes before start()
	 * connects.
	 */
	public String wsUrl = AppConfig.quoteUrl("ws://quote.trading-app.example") + "/api/Quote/CurrentData?type=1&codes=AG";
	/*
	 * WebSocket
	 */
	public WebSocketConnection wsC = new WebSocketConnection();

	/**
	 * Each text frame is parsed by parseJSON2 into a new OptionVariety and rendered right away,
	 * leaving the field variety untouched. A WebSocketException is only printed, and open and
	 * close need no action here.
	 */
	private void start() {
		try {
			wsC.connect(wsUrl, new WebSocketConnectionHandler() {
				@Override
				public void onOpen() {

				}

				@Override
				public void onTextMessage(String payload) {
					try {
						OptionVariety variety = new VarietyParser().parseJSON2(payload);

						setVarietyInfo(variety);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onClose(int code, String reason) {

				}
			});
		} catch (WebSocketException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;

		case R.id.vp_no_net:
		case R.id.iv_no_net:
			// The retry only repeats the fetch. In WebSocket mode a success reconnects the socket,
			// but in polling mode the timer is not rescheduled here.
			isFresh = true;
			getVarietyDetailInfo();
			break;

		case R.id.variety_detail_remind:
			flag = 1;
			getAttentionInfo();
			break;

		case R.id.variety_detail_buy:
			// Stops the live feed before leaving the screen.
			bos = 0;
			DfcyApplication.setIsSelVariety(false);
			/** 用于停止请求直播数据 */
			onDormant();
			if (!TextUtils.isEmpty(sp.getUserId())) { // 已登录
				// Sent with the code for every logged-in user, before the account checks pick a
				// destination.
				Intent mIntent = new Intent("changeVariety");
				mIntent.putExtra("code", codes);
				context.sendBroadcast(mIntent);
				// State 1 with sign bank id "424" goes to SignedActivity; state 1 with any other
				// bank shows a dialog whose button opens the signing page in a web view. State 0
				// goes to account opening, and any other state opens MainActivity with the code
				// and direction "buy".
				if (sp.getUserState() == 1) {
					if (sp.getSignBankId().equals("424")) {
						Intent intent = new Intent(this, SignedActivity.class);
						startActivity(intent);
					} else {

						simpleDialog = new SimpleDialog(mContext, R.style.MyDialog, R.layout.common_simple_dialog, getResources().getString(R.string.qianyue_tip), new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								intent = new Intent(VarietyPortDetailsActivity.this, CommonWebViewActivity.class);
								intent.putExtra("url", "http://m.trading-app.example/qianyue.html");
								intent.putExtra("title", getResources().getString(R.string.fragment_question_six).substring(2));
								startActivity(intent);
								simpleDialog.dismiss();
							}
						}, "查看签约流程");
						simpleDialog.show();
					}

				} else if (sp.getUserState() == 0) { // 未开户
					showShortToast("您尚未开户，请先开户");
					Intent intent = new Intent(this, OpenAccountActivity.class);
					startActivity(intent);
				} else {
					// The code is passed both as an extra and through DfcyApplication.setCode.
					Intent intent = new Intent(this, MainActivity.class);
					intent.putExtra("code", codes);
					DfcyApplication.setCode(codes);
					intent.putExtra("direction", "buy");
					startActivity(intent);
				}
			} else {
				startActivity(new Intent(this, LoginNewActivity.class));
			}
			break;

		// Same routing as buy, with bos set to 1 and direction "sell".
		case R.id.variety_detail_sell:
			DfcyApplication.setIsSelVariety(false);
			bos = 1;
			onDormant();
			if (!TextUtils.isEmpty(sp.getUserId())) { // 已登录
				Intent mIntent = new Intent("changeVariety");
				mIntent.putExtra("code", codes);
				context.sendBroadcast(mIntent);
				if (sp.getUserState() == 1) {
					if (sp.getSignBankId().equals("424")) {
						Intent intent = new Intent(this, SignedActivity.class);
						startActivity(intent);
					} else {

						simpleDialog = new SimpleDialog(mContext, R.style.MyDialog, R.layout.common_simple_dialog, getResources().getString(R.string.qianyue_tip), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								intent = new Intent(VarietyPortDetailsActivity.this, CommonWebViewActivity.class);
								intent.putExtra("url", "http://m.trading-app.example/qianyue.html");
								intent.putExtra("title", getResources().getString(R.string.fragment_question_six).substring(2));
								startActivity(intent);
								simpleDialog.dismiss();
							}
						}, "查看签约流程");
						simpleDialog.show();
					}

				} else if (sp.getUserState() == 0) { // 未开户
					showShortToast("您尚未开户，请先开户");
					Intent intent = new Intent(this, OpenAccountActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, MainActivity.class);
					intent.putExtra("code", codes);
					DfcyApplication.setCode(codes);
					intent.putExtra("direction", "sell");
					startActivity(intent);
				}
			} else {
				startActivity(new Intent(this, LoginNewActivity.class));
			}
			break;

		// Opens the landscape view on the current chart and indicator with request code 1006;
		// onActivityResult acts only when it returns result code 1005.
		case R.id.variety_detail_fullscreen:
			intent = new Intent();
			intent.putExtra("code", codes);
			intent.putExtra("fragmentIndex", sp.getFragmentIndex());
			intent.putExtra("checkedIndex", checkedIndex);
			intent.setClass(context, VarietyLandDetailsActivity1.class);
			startActivityForResult(intent, 1006);
			break;

		// Logged-in users update the server and the local row together; logged-out users change
		// only the local row. Unfollowing is refused when the followed list has one entry or
		// fewer, so the last followed instrument cannot be removed.
		case R.id.win_right_icon:
		case R.id.win_right_txt:
			if (sp.getUserId() != null && !TextUtils.isEmpty(sp.getUserId())) {
				if (isAdded) {
					// 从当前自选中移除
					if (!"".equals(codes.trim())) {
						userVarietyList.clear();
						userVarietyList = (ArrayList<VarietyItem>) varietyManager.getUserVarietyLogined();
						if (userVarietyList.size() > 1) {
							VarietyItem varietyItem = varietyManager.queryVarietyCode(codes);
							// The local row is updated at once, without waiting for the server.
							// isAdded and the title change only when the request's response
							// reports success.
							deleteVarietyNet(codes);
							VarietyManager.getManage(DfcyApplication.getInstance().getSQLHelper()).updateVariety1Logined(varietyItem);
						} else {
							showShortToast("至少保留一个关注品种");
						}
					} else {
						// An empty code cannot be sent, so the follow state is just reset to
						// false.
						isAdded = false;
						notifTitle();
					}
				} else {
					if (!"".equals(codes.trim())) {
						VarietyItem varietyItem = varietyManager.queryVarietyCode(codes);
						addVarietyNet(codes);
						VarietyManager.getManage(DfcyApplication.getInstance().getSQLHelper()).updateVariety2Logined(varietyItem);
					} else {
						isAdded = false;
						notifTitle();
					}
				}
			} else {
				// Without a login, isAdded changes at once and notifTitle1 relabels from the local
				// row.
				if (isAdded) {
					// 从当前自选中移除
					userVarietyList.clear();
					userVarietyList = (ArrayList<VarietyItem>) varietyManager.getUserVariety();
					if (userVarietyList.size() > 1) {
						VarietyItem varietyItem = varietyManager.queryVarietyCode(codes);
						varietyManager.updateVariety1(varietyItem);
						isAdded = false;
						showShortToast("删除自选品种成功");
						Intent intent = new Intent();
						intent.setAction("cn.dfcy.action.variety");
						sendBroadcast(intent);
					} else {
						showShortToast("至少保留一个关注品种");
						// Leaves the switch early, skipping notifTitle1, because nothing changed.
						break;
					}
				} else {
					VarietyItem varietyItem = varietyManager.queryVarietyCode(codes);
					varietyManager.updateVariety2(varietyItem);
					isAdded = true;
					showShortToast("添加自选品种成功");
					Intent intent = new Intent();
					intent.setAction("cn.dfcy.action.variety");
					sendBroadcast(intent);
				}
				notifTitle1();
			}

			break;
		case R.id.ll_go_setting:
			// resolveActivity returns null when no app handles the settings action, so
			// startActivity is skipped rather than throwing ActivityNotFoundException.
			intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
			if (intent.resolveActivity(context.getPackageManager()) != null) { // 打开新的Activity
				context.startActivity(intent);
			}
			break;

		case R.id.tv_time:
			// Each tab tap saves its index, switches the chart and resets the minute label to
			// "分钟". Only the time chart wakes its fragment; every other tab puts it dormant.
			fragmentIndex = 0;
			sp.setFragmentIndex(fragmentIndex);
			switchFragment(fragmentIndex);
			tvMinute_k.setText("分钟");
			timefragment.wakeUp();
			break;

		case R.id.tv_time_five:
			fragmentIndex = 1;
			sp.setFragmentIndex(fragmentIndex);
			switchFragment(fragmentIndex);
			tvMinute_k.setText("分钟");
			timefragment.onDormant();

			break;

		case R.id.tv_day_k:
			fragmentIndex = 2;
			sp.setFragmentIndex(fragmentIndex);
			switchFragment(fragmentIndex);
			tvMinute_k.setText("分钟");
			timefragment.onDormant();
			break;

		case R.id.tv_week_k:
			fragmentIndex = 3;
			sp.setFragmentIndex(fragmentIndex);
			switchFragment(fragmentIndex);
			tvMinute_k.setText("分钟");
			timefragment.onDormant();
			break;

		case R.id.tv_month_k:
			fragmentIndex = 4;
			sp.setFragmentIndex(fragmentIndex);
			switchFragment(fragmentIndex);
			tvMinute_k.setText("分钟");
			timefragment.onDormant();
			break;

		case R.id.tv_minute_k:
			// The popup returns the label and the fragment index for the chosen minute chart; the
			// index goes straight to switchFragment, and the label replaces "分钟".
			SelectPopWindow selcetPopWindow = new SelectPopWindow(context, new SelectPopWindow.ActivityKRefreshListener() {
				@Override
				public void onActivityKRefreshed(String kTitle, int minIndex) {
					tvMinute_k.setText(kTitle);
					fragmentIndex = minIndex;
					sp.setFragmentIndex(fragmentIndex);
					switchFragment(fragmentIndex);
					timefragment.onDormant();
				}
			});
			selcetPopWindow.showPopupWindow(tvMinute_k);
			break;
		case R.id.iv_select_item:
			// Saves the chosen indicator and makes all ten K-line fragments re-read it; the two
			// time charts are left out.
			IndexSettingDialog indexDialog = new IndexSettingDialog(context, new IndexSettingDialog.ActivityRefreshListener() {
				@Override
				public void onActivityRefreshed(int indexFlag) {
					checkedIndex = indexFlag;
					sp.setTitlesIndex(checkedIndex);
					dayKfragment.setIndex();
					weekKfragment.setIndex();
					monthKfragment.setIndex();
					minute1KFragment.setIndex();
					minute3KFragment.setIndex();
					minute5KFragment.setIndex();
					minute15KFragment.setIndex();
					minute30KFragment.setIndex();
					minute45KFragment.setIndex();
					minute60KFragment.setIndex();
				}
			}, checkedIndex);
			indexDialog.show();
			break;
		}
	}

	public static interface Updata {
		public void upWareData();
	}

	/**
	 * Stores the listener in a static field, replacing any earlier one.
	 */
	public static void setUpdataLister(Updata listener) {
		updata = listener;
	}

	@Override
	protected void onResume() {
		super.onResume();
		flag = -1;
		isAdded = false;
		if (sp.getUserId() != null && !TextUtils.isEmpty(sp.getUserId())) {
			getAttentionInfo();
		} else {
			varietyItem = varietyManager.queryVarietyCode(codes);
			if (varietyItem != null && varietyItem.getSelected() == 1) {
				isAdded = true;
			} else {
				isAdded = false;
			}
			notifTitle1();
		}
		wakeUp();
		getVarietyDetailInfo();
		timefragment.wakeUp();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isNan) {
			if (wsC.isConnected()) {
				wsC.disconnect();
			}
		} else {
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}
		}
		if (myHandler != null) {
			myHandler.removeMessages(GET_VARIETYINFO_FLAG);
			myHandler.removeMessages(GET_VARIETYINFO_FLAGBEFORE);
			myHandler.removeMessages(GET_VARIETYINFO_FLAGAFTER);
			myHandler.removeMessages(GET_VARIETYINFO_DATA);
			myHandler.removeMessages(GET_VARIETYINFO_NODATA);
			myHandler.removeMessages(GET_VARIETYINFO_ERROR);
		}
		timefragment.onDormant();
	}

	/**
	 * Public so that buy/sell, a closed market and fetch errors can stop live data without leaving
	 * the screen.
	 */
	public void onDormant() {
		/** 用于停止请求直播数据 */
		if (isNan) {
			if (wsC.isConnected()) {
				wsC.disconnect();
			}
		} else {
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}
		}
		if (myHandler != null) {
			myHandler.removeMessages(GET_VARIETYINFO_FLAG);
			myHandler.removeMessages(GET_VARIETYINFO_FLAGBEFORE);
			myHandler.removeMessages(GET_VARIETYINFO_FLAGAFTER);
			myHandler.removeMessages(GET_VARIETYINFO_DATA);
			myHandler.removeMessages(GET_VARIETYINFO_NODATA);
			myHandler.removeMessages(GET_VARIETYINFO_ERROR);
		}
		timefragment.onDormant();
	}

	private boolean isFresh = false;

	/**
	 * Acts only in polling mode. It creates a new Timer when the last one was cancelled, then
	 * polls after 1000 ms and every 5000 ms after that.
	 */
	public void wakeUp() {
		if (!isNan) {
			if (timer == null) {
				timer = new Timer("RefreshStockInfos");
			}
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					getVarietyDetailInfo();
				}
			}, 1000, 5000);
		}
	}

	@Override
	protected void onDestroy() {
		NetBroadcastReceiver.mListeners.remove(this);
		if (isNan) {
			if (wsC.isConnected()) {
				wsC.disconnect();
			}
		}
		super.onDestroy();
	}

	/**
	 * Acts only on result code 1005. It reads the chart index from the result extras (data must
	 * then be non-null) and reloads checkedIndex from sp, where the landscape view may have
	 * changed it. It then switches the chart, relabels the minute tab, makes every K-line fragment
	 * re-read its indicator, marks the canvas for clearing and restarts the feed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1005) {
			fragmentIndex = data.getExtras().getInt("fragmentIndex");
			checkedIndex = sp.getTitlesIndex();
			switchFragment(fragmentIndex);
			setMinKTitle(fragmentIndex);
			dayKfragment.setIndex();
			weekKfragment.setIndex();
			monthKfragment.setIndex();
			minute1KFragment.setIndex();
			minute3KFragment.setIndex();
			minute5KFragment.setIndex();
			minute15KFragment.setIndex();
			minute30KFragment.setIndex();
			minute45KFragment.setIndex();
			minute60KFragment.setIndex();
			sp.setIsClearCanvas(true);
			wakeUp();
			getVarietyDetailInfo();
			timefragment.wakeUp();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Maps indices 5 to 11 to "1分" through "60分". Any other index leaves the label as it was; tab
	 * taps set "分钟" themselves.
	 */
	private void setMinKTitle(int fragmentIndex) {
		if (fragmentIndex == 5) {
			tvMinute_k.setText("1分");
		} else if (fragmentIndex == 6) {
			tvMinute_k.setText("3分");
		} else if (fragmentIndex == 7) {
			tvMinute_k.setText("5分");
		} else if (fragmentIndex == 8) {
			tvMinute_k.setText("15分");
		} else if (fragmentIndex == 9) {
			tvMinute_k.setText("30分");
		} else if (fragmentIndex == 10) {
			tvMinute_k.setText("45分");
		} else if (fragmentIndex == 11) {
			tvMinute_k.setText("60分");
		}
	}

	/**
	 * With no network it only shows a toast and logs. Any other state refetches, which also
	 * reconnects the socket in WebSocket mode when the request succeeds.
	 */
	@Override
	public void onNetChange() {
		if (HttpUtils.getNetworkState(this) == HttpUtils.NETWORN_NONE) {
			showLongToast(R.string.no_net_tip);
			Log.d("cc", "HttpUtils.NETWORN_NONE");
		} else {
			getVarietyDetailInfo();
		}
	}
}
