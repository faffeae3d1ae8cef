/*
 * Shows a landscape quote screen for one instrument code, with a strip of twelve chart-period tabs
 * over twelve stacked chart fragments, only one of which is shown at a time. The launch intent
 * supplies the code, the starting tab and the indicator choice; processLogic must build
 * fragmentList before switchFragment runs, because onResume and every tab click call it. A signed
 * GET request fetches the realtime quote, and its first record decides whether the buy and sell
 * buttons are enabled and sets the title. Buy and sell route through login, account and signing
 * checks, and back or the portrait button returns result 1005 with the stored tab index.
 */
package com.velvaren.group.activity.option;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.velvaren.group.adapter.HorizontalLandKAdapter;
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
import com.velvaren.group.util.MyLog;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class VarietyLandDetailsActivity1 extends BaseActivity implements View.OnClickListener{
	/**
	 * Holds the twelve fragments in the same order as landTitle, so a tab's child position is also
	 * its index here.
	 */
	public List<Fragment> fragmentList;
	private HorizontalLandKAdapter mAdapter;
	private TextView varietyDetailBuy, varietyDetailSell,landStockcode; // 买涨卖跌
	private Context context;
	private FragmentTransaction fragmentTransaction;
	private TimeFragment timefragment;
	private TimeFiveFragment timefivefragment;
	private DayKFragment dayKfragment;
	private WeekKFragment weekKfragment;
	private MonthKFragment monthKfragment ;
	private MinuteK1Fragment minute1KFragment;
	private MinuteK3Fragment minute3KFragment;
	private MinuteK5Fragment minute5KFragment;
	private MinuteK15Fragment minute15KFragment;
	private MinuteK30Fragment minute30KFragment;
	private MinuteK45Fragment minute45KFragment;
	private MinuteK60Fragment minute60KFragment;
	private ImageView imVarietyPort,ivSelecItem;
	private MyHorizontalScrollView landScrollview;
	private List<String> landTitle = new ArrayList<String>();
	private RequestQueue requestQueue;
    /**
     * Set to 1 for sell and 0 for buy in onClick.
     */
    private int bos;// 买/卖
    /**
     * Index of the period currently shown, from 0 to 11; it is used when processLogic and onResume
     * run, and changeTextView updates it.
     */
    private int fragmentIndex;
    /**
     * Instrument code taken from the "code" extra; it is used as the request parameter, the local
     * database lookup key and the extra passed on to MainActivity.
     */
    private String codes = "codes";
    private VarietyManager varietyManager;
    private SimpleDialog simpleDialog;
    /**
     * Indicator option handed to IndexSettingDialog; it defaults to 3 unless the intent carries
     * "checkedIndex", and the dialog callback replaces it.
     */
    private int checkedIndex = 3;
    private OptionVariety variety;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_variety_detail_land1);
		setImmerseLayout(findViewById(R.id.vl_title_layout));
		context = this;
		codes = getIntent().getStringExtra("code");
		// When the intent has no "fragmentIndex", the index last saved in sp is used, so the
		// screen reopens on the last chosen period.
		fragmentIndex = getIntent().getIntExtra("fragmentIndex", sp.getFragmentIndex());
		checkedIndex = getIntent().getIntExtra("checkedIndex", checkedIndex);
		
	}

	@Override
	protected void findViewById() {
		varietyManager = VarietyManager.getManage(DfcyApplication.getInstance().getSQLHelper());
		landScrollview = (MyHorizontalScrollView) findViewById(R.id.land_k_scrollview);
		landStockcode = (TextView)findViewById(R.id.land_stockcode1);
		varietyDetailBuy = (TextView) findViewById(R.id.port_detail_buy1);
		varietyDetailSell = (TextView) findViewById(R.id.port_detail_sell1);
		imVarietyPort = (ImageView) findViewById(R.id.im_variety_toport1);
		ivSelecItem = (ImageView) findViewById(R.id.iv_select_item1);
		 
		 // The titles must be in the list before the adapter and the scroll view receive it;
		 // initColumnData appends without clearing, so a second call would give 24 tabs.
		 initColumnData();
		 mAdapter = new HorizontalLandKAdapter(this,landTitle);
		 landScrollview.initDataK(mAdapter);
	}
	 /**
	  * 填充数据
	  */
	private void initColumnData() {
		 // The order of these twelve titles must match the order of fragmentList and the cases in
		 // processLogic and switchFragment.
		 landTitle.add("分时");
		 landTitle.add("5日");
		 landTitle.add("日K");
		 landTitle.add("周K");
		 landTitle.add("月K");
		 landTitle.add("1分");
		 landTitle.add("3分");
		 landTitle.add("5分");
		 landTitle.add("15分");
		 landTitle.add("30分");
		 landTitle.add("45分");
		 landTitle.add("60分");
	}
	
	/*点击K线标签监听*/
	private void clickTab() {
		// The strip reports the tapped item view; the highlight and the fragment switch are done
		// in changeTextView.
		landScrollview.setOnScrollViewItemClickListener(new MyHorizontalScrollView.OnScrollViewItemClickListener() {

			@Override
			public void onClick(View view, int position) {
				changeTextView(view, position);
			}
		});
	}
	/**
	 * Each strip item is a ViewGroup whose child 0 is the title text and child 1 is the indicator
	 * image; the index is taken from the item's position among its siblings, not from the position
	 * argument.
	 */
	private void changeTextView(View view, int position) {
		ViewGroup viewGroup = (ViewGroup) view;
		ViewGroup parent = (ViewGroup) viewGroup.getParent();

		for (int i = 0; i < parent.getChildCount(); i++) {
			ImageView itemImage = (ImageView) ((ViewGroup) parent.getChildAt(i)).getChildAt(1);
			TextView itemText = (TextView) ((ViewGroup) parent.getChildAt(i)).getChildAt(0);
			// Only the tapped item gets the visible indicator, sky-blue selected text and a saved
			// index; every other item is reset to the unselected look.
			if (parent.getChildAt(i).equals(viewGroup)) {
				itemImage.setVisibility(View.VISIBLE);
				itemText.setTextColor(getResources().getColor(R.color.blue_sky));
				itemText.setSelected(true);
				// Saving the index in sp makes the back and portrait paths return this period, and
				// makes the next launch without an extra open on it.
				sp.setFragmentIndex(i);
				fragmentIndex = i;
				sp.setKtitle(itemText.getText().toString().trim());
				switchFragment(i);
			} else {
				itemImage.setVisibility(View.INVISIBLE);
				itemText.setSelected(false);
				itemText.setTextColor(getResources().getColor(R.color.option_current_price));
			}
		}
	}
	
	@Override
	protected void setListener() {
		varietyDetailBuy.setOnClickListener(this);
		varietyDetailSell.setOnClickListener(this);
		imVarietyPort.setOnClickListener(this);
		ivSelecItem.setOnClickListener(this);

		clickTab();
		// The quote request is sent here, so the buttons keep their layout state until the
		// response arrives.
		getVarietyDetailInfo();
	}
	@Override
	protected void processLogic() {
		// All twelve fragments go into the same container in one transaction, so they stack, and
		// switchFragment later decides which one is shown.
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
		minute1KFragment.isVisible=true;
		// Marks the fragment matching the launch index; for example, fragmentIndex 2 sets the flag
		// on dayKfragment, the "日K" tab.
		switch (fragmentIndex) {
		case 0:
			timefragment.isVisible=true;
			break;
		case 1:
			timefivefragment.isVisible=true;
			break;
		case 2:
			dayKfragment.isVisible=true;
			break;
		case 3:
			weekKfragment.isVisible=true;
			break;
		case 4:
			monthKfragment.isVisible=true;
			break;
		case 5:
			minute1KFragment.isVisible=true;
			break;
		case 6:
			minute3KFragment.isVisible=true;
			break;
		case 7:
			minute5KFragment.isVisible=true;
			break;
		case 8:
			minute15KFragment.isVisible=true;
			break;
		case 9:
			minute30KFragment.isVisible=true;
			break;
		case 10:
			minute45KFragment.isVisible=true;
			break;
		case 11:
			minute60KFragment.isVisible=true;
			break;
		}

		fragmentTransaction.add(R.id.fl_landquotation_center1, timefragment, "FRAGMENT_TAG_TIME");
		fragmentTransaction.add(R.id.fl_landquotation_center1, timefivefragment, "FRAGMENT_TAG_FIVE_TIME");
		fragmentTransaction.add(R.id.fl_landquotation_center1, dayKfragment, "FRAGMENT_TAG_DAY_K");
		fragmentTransaction.add(R.id.fl_landquotation_center1, weekKfragment, "FRAGMENT_TAG_WEEK_K");
		fragmentTransaction.add(R.id.fl_landquotation_center1, monthKfragment, "FRAGMENT_TAG_MONTH_K");
		fragmentTransaction.add(R.id.fl_landquotation_center1, minute1KFragment, "FRAGMENT_TAG_MINUTE_K_1");
		fragmentTransaction.add(R.id.fl_landquotation_center1, minute3KFragment, "FRAGMENT_TAG_MINUTE_K_3");
		fragmentTransaction.add(R.id.fl_landquotation_center1, minute5KFragment, "FRAGMENT_TAG_MINUTE_K_5");
		fragmentTransaction.add(R.id.fl_landquotation_center1, minute15KFragment, "FRAGMENT_TAG_MINUTE_K_15");
		fragmentTransaction.add(R.id.fl_landquotation_center1, minute30KFragment,"FRAGMENT_TAG_MINUTE_K_30");
		fragmentTransaction.add(R.id.fl_landquotation_center1, minute45KFragment,"FRAGMENT_TAG_MINUTE_K_45");
		fragmentTransaction.add(R.id.fl_landquotation_center1, minute60KFragment,"FRAGMENT_TAG_MINUTE_K_60");
		fragmentTransaction.commit();
		
		// fragmentList must be filled here before any switchFragment call, which indexes into it.
		fragmentList = new ArrayList<Fragment>();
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
	}
	/**
	 * The title is set only when both parts are non-empty, and it joins the name and the code with
	 * no separator.
	 */
	public void initTitleByString(String stockname,String stockcode){
		if(!TextUtils.isEmpty(stockname)&&!TextUtils.isEmpty(stockcode)){
		landStockcode.setText(stockname+stockcode);
		}
	}
	
	/**
	 * A new transaction is started on each call because a FragmentTransaction can be committed
	 * only once.
	 */
	public void switchFragment(int index) {
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragmentList.size(); i++) {
			if (i == index) {
				fragmentTransaction.show(fragmentList.get(i));
				fragmentList.get(i).setUserVisibleHint(true); // 显示即加载 (lazyLoad)
				// Tabs 0 and 1 hide the indicator-settings icon and tabs 2 to 11 show it, which
				// matches the ten fragments that receive setIndex in the dialog callback. An index
				// outside 0 to 11 hides every fragment and leaves the icon as it was.
				switch (index) {
				case 0:
					ivSelecItem.setVisibility(View.INVISIBLE);
					break;
				case 1:
					ivSelecItem.setVisibility(View.INVISIBLE);
					break;
				case 2:
					ivSelecItem.setVisibility(View.VISIBLE);
					break;
				case 3:
					ivSelecItem.setVisibility(View.VISIBLE);
					break;
				case 4:
					ivSelecItem.setVisibility(View.VISIBLE);
					break;
				case 5:
					ivSelecItem.setVisibility(View.VISIBLE);
					break;
				case 6:
					ivSelecItem.setVisibility(View.VISIBLE);
					break;
				case 7:
					ivSelecItem.setVisibility(View.VISIBLE);
					break;
				case 8:
					ivSelecItem.setVisibility(View.VISIBLE);
					break;

				case 9:
					ivSelecItem.setVisibility(View.VISIBLE);
					break;
				case 10:
					ivSelecItem.setVisibility(View.VISIBLE);
					break;
				case 11:
					ivSelecItem.setVisibility(View.VISIBLE);
					break;
				}
			} else {
				// Hidden fragments keep their user-visible hint as it was; only the shown one is
				// set to true.
				fragmentTransaction.hide(fragmentList.get(i));
			}
		}
		fragmentTransaction.commit();

	}
	// 获取品种详细行情
	private void getVarietyDetailInfo() {
		// Sends the realtime-day quote request for codes. On success, only the first record of the
		// returned list is used. Parse errors are printed and network errors are logged, and in
		// both cases the buttons and the title stay unchanged.
		requestQueue = new MyRequestQueue().getRequestQueue(
				0, context);
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("stockCodes", codes);
		map.put("timespan", timespan);
		// The sign is computed from the code, the timespan and AppConfig.sKey, concatenated in
		// that order, so all three must match the values sent as parameters.
		map.put("sign", CipherUtil.generatePassword(codes + timespan + AppConfig.sKey));
		final MyRequest postRequest = new MyRequest(Request.Method.GET,
				"api/WsData/GetRealtimeDay", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						VarietyParser varietyParser = new VarietyParser();
						try {
							OptionVarietyEntity retVarietyEntity = varietyParser.parseJSON(response);
							// An empty or missing list leaves the screen as it was; the title is
							// set only when the record has both a name and a code.
							if(retVarietyEntity!=null&&retVarietyEntity.getReturnValue()!=null&&retVarietyEntity.getReturnValue().size()>0){
								variety = retVarietyEntity.getReturnValue().get(0);
								setVarietyInfo(variety);
								if(variety!=null&&variety.getStockName()!=null&&variety.getStockCode()!=null){
									initTitleByString(variety.getStockName(),variety.getStockCode());
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						MyLog.d("cc", "error: " + error);
					}
				}, map);
		requestQueue.add(postRequest);

	}
	/**
	 * The buttons are enabled only when the local database row for codes has catogeryid 9 and
	 * getIsTrading returns true. A missing row, another category, a null flag or false all gray
	 * the buttons and make them unclickable.
	 */
	public void setVarietyInfo(OptionVariety variety) {
		
		// The lookup uses the code from the launch intent, not the code in the returned record.
		VarietyItem varietyItem=varietyManager.queryVarietyCode(codes);
		if(varietyItem != null && varietyItem.getCatogeryid()==9){		
			// In the trading branch only clickability is set, so the text color keeps whatever the
			// layout or an earlier call gave it.
			if (variety.getIsTrading() != null) {
				if (variety.getIsTrading()) {// 交易
					varietyDetailBuy.setClickable(true);
					varietyDetailSell.setClickable(true);		
				}else{
					varietyDetailBuy.setTextColor(getResources().getColor(R.color.gray_bg_in));
					varietyDetailSell.setTextColor(getResources().getColor(R.color.gray_bg_in));
					varietyDetailBuy.setClickable(false);
					varietyDetailSell.setClickable(false);
				}
			} else {
				varietyDetailBuy.setTextColor(getResources().getColor(R.color.gray_bg_in));
				varietyDetailSell.setTextColor(getResources().getColor(R.color.gray_bg_in));
				varietyDetailBuy.setClickable(false);
				varietyDetailSell.setClickable(false);
			}
		}else {
			varietyDetailBuy.setTextColor(getResources().getColor(R.color.gray_bg_in));
			varietyDetailSell.setTextColor(getResources().getColor(R.color.gray_bg_in));
			varietyDetailBuy.setClickable(false);
			varietyDetailSell.setClickable(false);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Returns result 1005 with the tab index saved in sp, which is the last tapped tab and not
		// necessarily the launch value.
		case R.id.im_variety_toport1:
			Intent intent = new Intent();
			intent.putExtra("fragmentIndex", sp.getFragmentIndex());
			setResult(1005, intent);
			finish();
			break;
		case R.id.port_detail_sell1: // 买跌
			// The sell path differs from buy only in the direction extra and in sending no
			// "changeVariety" broadcast.
			bos = 1;
			DfcyApplication.setIsSelVariety(false);
			// An empty user id sends the user to login first; otherwise userState 1, userState 0
			// and any other value each take a different path.
			if (!TextUtils.isEmpty(sp.getUserId())) {
				if(sp.getUserState()==1){
					// A sign bank id equal to "424" opens SignedActivity; any other id shows a
					// dialog whose button opens the signing-process web page.
					if(sp.getSignBankId().equals("424")){ // 未签约
						Intent signIntent = new Intent(this, SignedActivity.class);
						startActivity(signIntent);
					}else{
						simpleDialog = new SimpleDialog(mContext, R.style.MyDialog,
								R.layout.common_simple_dialog, getResources().getString(R.string.qianyue_tip), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intentQ = new Intent(VarietyLandDetailsActivity1.this, CommonWebViewActivity.class);
										intentQ.putExtra("url", "http://m.host.example/qianyue.html");
										// The dialog title is the fragment_question_six string
										// with its first two characters dropped.
										intentQ.putExtra("title", getResources().getString(R.string.fragment_question_six).substring(2));
										startActivity(intentQ);
										simpleDialog.dismiss();
									}
								}, "查看签约流程");
						simpleDialog.show();
					}
				}else if(sp.getUserState()==0){
					showShortToast("您尚未开户，请先开户");
					Intent i = new Intent(this,OpenAccountActivity.class);
					startActivity(i);
				}else{
					Intent intent2 = new Intent(this, MainActivity.class);
					intent2.putExtra("code", codes);
					intent2.putExtra("direction", "sell");
					startActivity(intent2);
				}	
			} else {
				startActivity(new Intent(this, LoginNewActivity.class));
			}
			break;

		case R.id.port_detail_buy1:// 买涨

			bos = 0;
			DfcyApplication.setIsSelVariety(false);
			if (!TextUtils.isEmpty(sp.getUserId())) {
				if(sp.getUserState()==1){
					if(sp.getSignBankId().equals("424")){
						Intent signIntent = new Intent(this, SignedActivity.class);
						startActivity(signIntent);
					}else{
						simpleDialog = new SimpleDialog(mContext, R.style.MyDialog,
								R.layout.common_simple_dialog, getResources().getString(R.string.qianyue_tip), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intentQ = new Intent(VarietyLandDetailsActivity1.this, CommonWebViewActivity.class);
										intentQ.putExtra("url", "http://m.host.example/qianyue.html");
										intentQ.putExtra("title", getResources().getString(R.string.fragment_question_six).substring(2));
										startActivity(intentQ);
										simpleDialog.dismiss();
									}
								}, "查看签约流程");
						simpleDialog.show();
					}
				}else if(sp.getUserState()==0){
					showShortToast("您尚未开户，请先开户");
					Intent i = new Intent(this,OpenAccountActivity.class);
					startActivity(i);
				}else{
					// Before opening MainActivity with "buy", a "changeVariety" broadcast carrying
					// the code is sent.
					Intent mIntent = new Intent("changeVariety");
					mIntent.putExtra("code", codes);
					context.sendBroadcast(mIntent);
					Intent intent2 = new Intent(this, MainActivity.class);
					intent2.putExtra("code", codes);
					intent2.putExtra("direction", "buy");
					startActivity(intent2);
				}					
			} else {
				startActivity(new Intent(this, LoginNewActivity.class));
			}
			break;
		case R.id.iv_select_item1:// 设置指标
			// The dialog opens with the current checkedIndex; on confirmation the new flag is
			// stored in both the field and sp.
			IndexSettingDialog indexDialog = new IndexSettingDialog(context,new IndexSettingDialog.ActivityRefreshListener() {
				@Override
				public void onActivityRefreshed(int indexFlag) {
					checkedIndex = indexFlag;
					sp.setTitlesIndex(checkedIndex);
					// The time and five-day fragments are left out, matching the tabs on which the
					// settings icon is hidden.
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
			},checkedIndex);
			indexDialog.show();					
			break;
		}
	}
	/**
	 * Only the time fragment is told it is dormant when the activity pauses.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		timefragment.onDormant();
	}
	/**
	 * The back key returns the same result as the portrait button before the key is passed on to
	 * the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("fragmentIndex", sp.getFragmentIndex());
			setResult(1005, intent);
			finish();
		}	
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Re-applies the current tab on every resume, which needs fragmentList to exist already.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// fragmentIndex is the value read at launch until a tab click replaces it.
		switchFragment(fragmentIndex);
	}
	
}
