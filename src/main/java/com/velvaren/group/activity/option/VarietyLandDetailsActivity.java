/*
 * Shows a landscape quote screen for one instrument code taken from the launching intent, with
 * four chart fragments stacked in one container and only one visible at a time. The start-up hooks
 * read the intent, bind views, wire clicks and send a realtime request whose reply only fills the
 * title, then attach the fragments and show the starting tab. Clicking a tab stores its index with
 * sp.setFragmentIndex and calls switchFragment. Leaving through the portrait icon or the back key
 * sets result code 1005 with that stored index. Buy and sell open MainActivity for the same code.
 */
package com.velvaren.group.activity.option;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.IndexSettingDialog;
import com.velvaren.group.entity.OptionVariety;
import com.velvaren.group.entity.OptionVarietyEntity;
import com.velvaren.group.fragment.DayKFragment;
import com.velvaren.group.fragment.MonthKFragment;
import com.velvaren.group.fragment.TimeFragment;
import com.velvaren.group.fragment.WeekKFragment;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.VarietyParser;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class VarietyLandDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Holds this activity; it is used to build the request queue and the index dialog.
	 */
	private Context context;

	private TextView landStockcode;

	private TextView varietyDetailBuy;

	private TextView varietyDetailSell;

	private ImageView imVarietyPort;

	private DayKFragment dayKfragment;

	private MonthKFragment monthKfragment;

	private TimeFragment timefragment;

	private WeekKFragment weekKfragment;

	private TextView tvTime;

	private TextView tvDayk;

	private TextView tvWeek_k;

	private TextView tvMonth_k;

	private ImageView ivTime;

	private ImageView ivDayk;

	private ImageView ivWeek_k;

	private ImageView ivMonthk;

	private ImageView ivSelecItem;

	/**
	 * 用来控制点所有页面
	 */
	public List<Fragment> fragmentList;

	private FragmentTransaction fragmentTransaction;

	private OptionVariety variety;

	private RequestQueue requestQueue;

	/**
	 * The "codes" default is overwritten in loadViewLayout; if the intent has no "code" extra,
	 * getStringExtra gives null.
	 */
	private String codes = "codes";

	/**
	 * Tab index matching the order of fragmentList: 0 time, 1 day K, 2 week K, 3 month K.
	 */
	private int fragmentIndex;

	/**
	 * Current choice handed to IndexSettingDialog; 3 is kept only when the intent has no
	 * "checkedIndex" extra.
	 */
	private int checkedIndex = 3;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_variety_detail_land);
		setImmerseLayout(findViewById(R.id.vl_title_layout));
		context = this;
		codes = getIntent().getStringExtra("code");
		// Without an extra, the index last stored through sp opens the same tab again.
		fragmentIndex = getIntent().getIntExtra("fragmentIndex",
				sp.getFragmentIndex());
		checkedIndex = getIntent().getIntExtra("checkedIndex", checkedIndex);
	}

	@Override
	protected void findViewById() {
		landStockcode = (TextView) findViewById(R.id.land_stockcode);
		varietyDetailBuy = (TextView) findViewById(R.id.port_detail_buy);
		varietyDetailSell = (TextView) findViewById(R.id.port_detail_sell);
		imVarietyPort = (ImageView) findViewById(R.id.im_variety_toport);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvDayk = (TextView) findViewById(R.id.tv_day_k);
		tvWeek_k = (TextView) findViewById(R.id.tv_week_k);
		tvMonth_k = (TextView) findViewById(R.id.tv_month_k);
		ivTime = (ImageView) findViewById(R.id.iv_time);
		ivDayk = (ImageView) findViewById(R.id.iv_day_k);
		ivWeek_k = (ImageView) findViewById(R.id.iv_week_k);
		ivMonthk = (ImageView) findViewById(R.id.iv_month_k);
		ivSelecItem = (ImageView) findViewById(R.id.iv_select_item);
		// The selector button on this screen uses the landscape drawable.
		ivSelecItem.setImageResource(R.drawable.select_land);

	}

	@Override
	protected void setListener() {
		varietyDetailBuy.setOnClickListener(this);
		varietyDetailSell.setOnClickListener(this);
		imVarietyPort.setOnClickListener(this);
		tvTime.setOnClickListener(this);
		tvDayk.setOnClickListener(this);
		tvWeek_k.setOnClickListener(this);
		tvMonth_k.setOnClickListener(this);
		ivSelecItem.setOnClickListener(this);
		// The request is sent here, so it relies on context and codes already set in
		// loadViewLayout; its reply arrives later and only changes the title.
		getVarietyDetailInfo();
	}

	@Override
	protected void processLogic() {
		// This is replaced by switchFragment below; it stays this way only if fragmentIndex is
		// outside 0 to 3, where every fragment ends up hidden.
		tvTime.setSelected(true);
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		timefragment = new TimeFragment();
		dayKfragment = new DayKFragment();
		weekKfragment = new WeekKFragment();
		monthKfragment = new MonthKFragment();
		// All four fragments stay attached to one container and are shown or hidden, not replaced,
		// so each keeps its own state between tab switches.
		fragmentTransaction.add(R.id.fl_landquotation_center, timefragment,
				"FRAGMENT_TAG_TIME");
		fragmentTransaction.add(R.id.fl_landquotation_center, dayKfragment,
				"FRAGMENT_TAG_DAY_K");
		fragmentTransaction.add(R.id.fl_landquotation_center, weekKfragment,
				"FRAGMENT_TAG_WEEK_K");
		fragmentTransaction.add(R.id.fl_landquotation_center, monthKfragment,
				"FRAGMENT_TAG_MONTH_K");
		fragmentTransaction.commit();

		// This insertion order is what turns fragmentIndex into a fragment.
		fragmentList = new ArrayList<Fragment>();

		fragmentList.add(timefragment);
		fragmentList.add(dayKfragment);
		fragmentList.add(weekKfragment);
		fragmentList.add(monthKfragment);

		// Its transaction is committed after the one above, so show and hide act on fragments that
		// are already added.
		switchFragment(fragmentIndex);

	}

	/**
	 * The title is set only when both parts are non-empty, and they are joined with no separator:
	 * "Gold" and "AU01" give "GoldAU01".
	 */
	public void initTitleByString(String stockname, String stockcode) {
		if (!TextUtils.isEmpty(stockname) && !TextUtils.isEmpty(stockcode)) {
			landStockcode.setText(stockname + stockcode);

		}
	}

	/**
	 * 显示Fragment
	 * 
	 * @param index
	 */
	public void switchFragment(int index) {
		// A committed transaction cannot be reused, so each call starts a new one.
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// For index 2 the week K fragment is shown and fragments 0, 1 and 3 are hidden; the
		// selector button is hidden only on the time tab (case 0).
		for (int i = 0; i < fragmentList.size(); i++) {
			if (i == index) {
				fragmentTransaction.show(fragmentList.get(i));
				switch (index) {
				case 0:
					tvTime.setSelected(true);
					tvDayk.setSelected(false);
					tvWeek_k.setSelected(false);
					tvMonth_k.setSelected(false);
					ivSelecItem.setVisibility(View.INVISIBLE);
					ivTime.setVisibility(View.VISIBLE);
					ivDayk.setVisibility(View.INVISIBLE);
					ivWeek_k.setVisibility(View.INVISIBLE);
					ivMonthk.setVisibility(View.INVISIBLE);
					break;
				case 1:
					tvTime.setSelected(false);
					tvDayk.setSelected(true);
					tvWeek_k.setSelected(false);
					tvMonth_k.setSelected(false);
					ivSelecItem.setVisibility(View.VISIBLE);
					ivTime.setVisibility(View.INVISIBLE);
					ivDayk.setVisibility(View.VISIBLE);
					ivWeek_k.setVisibility(View.INVISIBLE);
					ivMonthk.setVisibility(View.INVISIBLE);
					break;
				case 2:
					tvTime.setSelected(false);
					tvDayk.setSelected(false);
					tvWeek_k.setSelected(true);
					tvMonth_k.setSelected(false);
					ivSelecItem.setVisibility(View.VISIBLE);
					ivTime.setVisibility(View.INVISIBLE);
					ivDayk.setVisibility(View.INVISIBLE);
					ivWeek_k.setVisibility(View.VISIBLE);
					ivMonthk.setVisibility(View.INVISIBLE);
					break;
				case 3:
					tvTime.setSelected(false);
					tvDayk.setSelected(false);
					tvWeek_k.setSelected(false);
					tvMonth_k.setSelected(true);
					ivSelecItem.setVisibility(View.VISIBLE);
					ivTime.setVisibility(View.INVISIBLE);
					ivDayk.setVisibility(View.INVISIBLE);
					ivWeek_k.setVisibility(View.INVISIBLE);
					ivMonthk.setVisibility(View.VISIBLE);
					break;
				}
			} else {
				fragmentTransaction.hide(fragmentList.get(i));
			}
		}
		fragmentTransaction.commit();
	}

	/**
	 * 获取品种实时行情并设置标题
	 */
	private void getVarietyDetailInfo() {
		requestQueue = new MyRequestQueue().getRequestQueue(0, context);
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("stockCodes", codes);
		map.put("timespan", timespan);
		// The signature is taken over the same codes and timespan strings put in the map, plus
		// AppConfig.sKey, so changing either map value without this line breaks the match.
		map.put("sign", CipherUtil.generatePassword(codes + timespan
				+ AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/WsData/GetRealtimeDay", new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {

						VarietyParser varietyParser = new VarietyParser();
						OptionVarietyEntity varietyEntity;
						try {
							varietyEntity = varietyParser.parseJSON(result);

							if (varietyEntity != null
									&& varietyEntity.getReturnValue() != null
									&& !varietyEntity.getReturnValue().isEmpty()) {
								// Only the first returned entry is used, even if several come
								// back.
								variety = varietyEntity.getReturnValue().get(0);
								if (variety != null
										&& variety.getStockName() != null
										&& variety.getStockCode() != null) {
									initTitleByString(variety.getStockName(),
											variety.getStockCode());
								}
							}
						} catch (JSONException e) {
							// When parsing fails, the title keeps whatever it showed before.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors are only logged; the screen shows nothing to the user.
						MyLog.d("cc", "error: " + error);
					}
				}, map);
		requestQueue.add(postRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_time:
			fragmentIndex = 0;
			sp.setFragmentIndex(fragmentIndex);
			switchFragment(fragmentIndex);
			// The time fragment is woken when its tab is chosen and put to sleep through onDormant
			// when any K tab is chosen or the activity pauses.
			timefragment.wakeUp();
			break;
		// sp.setIsClearCanvas(true) is set only on this exit; the back key returns the same result
		// without it.
		case R.id.im_variety_toport:
			Intent intent = new Intent();
			intent.putExtra("fragmentIndex", sp.getFragmentIndex());
			setResult(1005, intent);
			sp.setIsClearCanvas(true);
			finish();
			break;
		case R.id.port_detail_sell:

			// With an empty sp.getUserId() the login screen opens instead, and the code and
			// direction are not passed on.
			if (!TextUtils.isEmpty(sp.getUserId())) {
				Intent intent2 = new Intent(this, MainActivity.class);
				intent2.putExtra("code", codes);
				intent2.putExtra("direction", "sell");
				startActivity(intent2);
			} else {
				startActivity(new Intent(this, LoginNewActivity.class));
			}

			break;
		case R.id.port_detail_buy:

			if (!TextUtils.isEmpty(sp.getUserId())) {
				Intent intent2 = new Intent(this, MainActivity.class);
				intent2.putExtra("code", codes);
				intent2.putExtra("direction", "buy");
				startActivity(intent2);
			} else {
				startActivity(new Intent(this, LoginNewActivity.class));
			}

			break;
		case R.id.tv_day_k:
			fragmentIndex = 1;
			sp.setFragmentIndex(fragmentIndex);
			switchFragment(fragmentIndex);
			timefragment.onDormant();
			break;
		case R.id.tv_week_k:
			fragmentIndex = 2;
			sp.setFragmentIndex(fragmentIndex);
			switchFragment(fragmentIndex);
			timefragment.onDormant();
			break;
		case R.id.tv_month_k:
			fragmentIndex = 3;
			sp.setFragmentIndex(fragmentIndex);
			switchFragment(fragmentIndex);
			timefragment.onDormant();
			break;
		case R.id.iv_select_item:

			// The dialog opens with checkedIndex preselected; its callback stores the new flag in
			// checkedIndex and through sp.setTitlesIndex.
			IndexSettingDialog indexDialog = new IndexSettingDialog(context,
					new IndexSettingDialog.ActivityRefreshListener() {
						@Override
						public void onActivityRefreshed(int indexFlag) {
							checkedIndex = indexFlag;
							sp.setTitlesIndex(checkedIndex);

							// Only the three K-line fragments are refreshed; the time fragment
							// does not get setIndex.
							dayKfragment.setIndex();
							weekKfragment.setIndex();
							monthKfragment.setIndex();

						}
					}, checkedIndex);
			indexDialog.show();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This keeps the time fragment dormant whenever the screen is not in the foreground.
		timefragment.onDormant();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			// The index sent back is the one stored through sp, not the field, so a tab never
			// clicked here returns whatever sp already held.
			intent.putExtra("fragmentIndex", sp.getFragmentIndex());
			MyLog.d("cc", "fragmentIndex: " + sp.getFragmentIndex());
			setResult(1005, intent);
			finish();
		}
		// super.onKeyDown still runs after finish for the back key.
		return super.onKeyDown(keyCode, event);
	}

}
