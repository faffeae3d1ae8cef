/*
 * Drives a screen for placing conditional orders on one instrument and listing the user's existing
 * ones. processLogic takes a StockInfovo from the launching intent, then queues one request for a
 * realtime quote and one for the condition records. The quote response fills the price views and
 * opens a WebSocket, whose text messages keep refreshing the same views through
 * dealData(StockInfovo). Clicks step the trigger price, order price and quantity, and tv_ok
 * validates them before postConditionBill sends the order and, on success, reloads the record
 * list. Choosing another instrument (request 101) closes the socket and reloads the quote through
 * getKindInfo(String), and onDestroy unregisters the network listener and disconnects.
 */
package com.velvaren.group.activity.trade;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.option.OptionVarietyForTradeActivity;
import com.velvaren.group.adapter.ConditionAdapter;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.loginoutDialog;
import com.velvaren.group.entity.Conditionvo;
import com.velvaren.group.entity.StockInfovo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.ConditionParse;
import com.velvaren.group.parse.StockInfoParse;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.HttpUtils;
import com.velvaren.group.util.NetBroadcastReceiver;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.MyListView;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;
import de.tavendo.autobahn.WebSocketException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 条件单
 */
public class ConditionActivity extends BaseActivity implements View.OnClickListener, NetBroadcastReceiver.NetEventHandler {

	/**
	 * Created in findViewById and used by every request in this class; requests are added to it
	 * rather than sent directly.
	 */
	private RequestQueue requestQueue;
	private TextView tvLeastPrice;
	private TextView tvUadPercent;
	private TextView tvUadPrice;
	
	private TextView tvWareName;
	private TextView tvWareId;
	private TextView tvOk;
	private TextView tvNodata;
	private RadioGroup rgpLeastPrice;
	private RadioGroup rgpBos;
	private ImageView ivPriceDecrease;
	private ImageView ivPriceAdd;
	private EditText etPrice;
	private ImageView ivTrustDecrease;
	private ImageView ivTrustAdd;
	private EditText etTrustPrice;
	private ImageView ivNumDecrease;
	private ImageView ivNumAdd;
	private EditText etNum;
	private MyListView myListView;
	private RelativeLayout rlSeleWare;
	private RelativeLayout rl_no_net;
	private ScrollView prslCampus;
	private LinearLayout loading;
	private ImageView ivNoNet;
	private LinearLayout llGoSetting;
	/**
	 * Parsed from etPrice and etTrustPrice at the start of each click. The temp copies hold the
	 * same prices times 100, so one step press moves by 0.01: 12.34 becomes 1234, iv_price_add
	 * makes it 1235, and the field shows decimal2B of 12.35.
	 */
	private double mNewPrice;
	private double tempTrustPrice;
	private double tempNewPrice;
	private double mTrustPrice;
	/**
	 * Sent as the Condition parameter and mixed into the order sign; rbt_more_bill sets "A",
	 * rbt_less_bill sets "B", and it stays "A" until a radio change arrives.
	 */
	private String moreOrLess="A";
	/**
	 * Sent as BuyORSal and part of the order sign; rbt_condition_buy sets "B" and
	 * rbt_condition_sell sets "S".
	 */
	private String buyOrSell="B";
	private ConditionAdapter conditionAdapter;
	private String wareId;
	private String wareName;
	/**
	 * Backing list for the record view; getConditionRecord clears and refills it, and dealData()
	 * hands it to the adapter.
	 */
	private List<Conditionvo> conditions=new ArrayList<Conditionvo>();
	public WebSocketConnection wsC;
	/**
	 * Static, so it outlives this activity instance; each successful quote rebuilds it with the
	 * current code after "codes=", and onNetChange compares that suffix with mStockInfovo before
	 * reconnecting.
	 */
	public static String wsUrl=AppConfig.quoteUrl("ws://market.example") + "/api/Quote/CurrentData?type=1&codes=";
	Timer timer=new Timer("RefreshStocks");
	private loginoutDialog loginoutDialog;
	protected StockInfovo mStockInfovo;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_condition);
		setImmerseLayout(findViewById(R.id.condition_title_layout));
	}

	@Override
	protected void findViewById() {
		// Created here so start(), onActivityResult and onDestroy can call it without a null
		// check, even before any quote has arrived.
		wsC = new WebSocketConnection();
		requestQueue = new MyRequestQueue().getRequestQueue(0,this);
		
		TextView commonTitle=(TextView) findViewById(R.id.common_title);
		commonTitle.setText("条件单");
		
		prslCampus=(ScrollView) findViewById(R.id.my_prsl_campus);
		rl_no_net=(RelativeLayout) findViewById(R.id.rl_no_net);
		llGoSetting=(LinearLayout) findViewById(R.id.ll_go_setting);
		loading=(LinearLayout) findViewById(R.id.ll_loading);
		ivNoNet = (ImageView) findViewById(R.id.iv_no_net);
		rlSeleWare=(RelativeLayout) findViewById(R.id.rl_sele_ware);
		tvLeastPrice=(TextView) findViewById(R.id.tv_least_price);
		tvUadPercent=(TextView) findViewById(R.id.tv_uad_percent);
		tvUadPrice=(TextView) findViewById(R.id.tv_uad_price);
		tvWareName=(TextView) findViewById(R.id.tv_condition_kind);
		tvWareId=(TextView) findViewById(R.id.tv_condition_kindcode);
		tvOk=(TextView) findViewById(R.id.tv_ok);
		
		tvNodata=(TextView) findViewById(R.id.tv_nodata);
		
		rgpLeastPrice=(RadioGroup) findViewById(R.id.rgp_least_price);
		rgpBos=(RadioGroup) findViewById(R.id.rgp_bos);
		ivPriceDecrease=(ImageView) findViewById(R.id.iv_price_decrease);
		ivPriceAdd=(ImageView) findViewById(R.id.iv_price_add);
		etPrice=(EditText) findViewById(R.id.et_price);
		ivTrustDecrease=(ImageView) findViewById(R.id.iv_trust_decrease);
		ivTrustAdd=(ImageView) findViewById(R.id.iv_trust_add);
		etTrustPrice=(EditText) findViewById(R.id.et_trust_price);
		ivNumDecrease=(ImageView) findViewById(R.id.iv_num_decrease);
		ivNumAdd=(ImageView) findViewById(R.id.iv_num_add);
		etNum=(EditText) findViewById(R.id.et_num);
		myListView=(MyListView) findViewById(R.id.lv_myListView);
		myListView.setFocusable(false);
		
	}

	@Override
	protected void setListener() {
		ivPriceDecrease.setOnClickListener(this);
		ivPriceAdd.setOnClickListener(this);
		ivTrustDecrease.setOnClickListener(this);
		ivTrustAdd.setOnClickListener(this);
		ivNumDecrease.setOnClickListener(this);
		ivNumAdd.setOnClickListener(this);
		rlSeleWare.setOnClickListener(this);
		llGoSetting.setOnClickListener(this);
		ivNoNet.setOnClickListener(this);
		tvOk.setOnClickListener(this);
		
		rgpLeastPrice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbt_more_bill:
					moreOrLess = "A";
					
					break;
				case R.id.rbt_less_bill:
					moreOrLess = "B";
					
					break;

				default:
					break;
				}
				
			}
		});
		
		rgpBos.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbt_condition_buy:
					buyOrSell = "B";
					
					break;
				case R.id.rbt_condition_sell:
					buyOrSell = "S";
					
					break;

				default:
					break;
				}
			}
		});
		
	}

	@Override
	protected void processLogic() {
		// Adds this screen to the static listener list; onDestroy removes it again.
		NetBroadcastReceiver.mListeners.add(this);
		// getKindInfo and postConditionBill read StockCode from this object, so the intent must
		// carry it under "mStockInfovo".
		mStockInfovo = (StockInfovo) getIntent().getSerializableExtra( "mStockInfovo");

		// Both requests are queued at once; if either fails, the scroll view is swapped for the
		// no-network layout, whose iv_no_net reruns both.
		getKindInfo();
		getConditionRecord();

	}

	public void getKindInfo() {
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("stockCodes", mStockInfovo.StockCode);
		// The sign digests the code, timespan and AppConfig.sKey concatenated in that order, so a
		// change to either parameter must be mirrored here.
		map.put("sign", CipherUtil.generatePassword(mStockInfovo.StockCode + timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Method.GET, "api/WsData/GetRealtimeDay", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					// Only a Result of "1" is acted on; any other result leaves the views and
					// socket unchanged, and JSON errors are only printed.
					if (new JSONObject(response).getString("Result").equals("1")) {
						List<StockInfovo> stockInfos = new StockInfoParse().parseJSON(response);

						// Only the first parsed entry is used, since one code was requested; it
						// replaces the intent object so later signs and orders use the fresh data.
						mStockInfovo = stockInfos.get(0);
						dealData(stockInfos.get(0));
						// The socket URL is built only after a successful quote, so start()
						// subscribes to the code that was just loaded.
						wsUrl = AppConfig.quoteUrl("ws://market.example") + "/api/Quote/CurrentData?type=1&codes=" + mStockInfovo.StockCode;
						start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				loading.setVisibility(View.GONE);
				rl_no_net.setVisibility(View.VISIBLE);
				prslCampus.setVisibility(View.GONE);
			}
		}, map);

		requestQueue.add(postRequest);
	}

	private void dealData(StockInfovo stockInfovo) {
		// A non-trading quote makes the confirm button unclickable with the unfocused background;
		// nothing in this class makes it clickable again.
		if (!stockInfovo.IsTrading) {
			tvOk.setClickable(false);
			tvOk.setBackgroundResource(R.drawable.common_yellow_unfouse);
		}
		tvLeastPrice.setText(stockInfovo.NewPrice);
		// The price fields are filled only while empty, so later socket updates never overwrite
		// what the user typed or stepped.
		if (TextUtils.isEmpty(etPrice.getText().toString())) {
			etPrice.setText(stockInfovo.NewPrice);
		}
		
		if (TextUtils.isEmpty(etTrustPrice.getText().toString())) {
			etTrustPrice.setText(stockInfovo.NewPrice);
		}
		
		tvWareName.setText(stockInfovo.StockName);
		tvWareId.setText(stockInfovo.StockCode);
		// Example: NewPrice "10.50" and LastClose "10.00" give diff 0.5, so both labels turn
		// red_text and show "+" before decimal2B of 0.5 and of 5.0 plus "%". A drop uses
		// green_text with the minus sign from the number itself, and no change uses gray_text.
		double NewPrice = Double.parseDouble(stockInfovo.NewPrice);
		double lastClose = Double.parseDouble(stockInfovo.LastClose);

		double diff = NewPrice - lastClose;
		if (diff > 0) {
			tvUadPrice.setTextColor(getResources().getColor(R.color.red_text));
			tvUadPercent.setTextColor(getResources().getColor(R.color.red_text));
			tvUadPrice.setText("+" + Utils.decimal2B((NewPrice - lastClose) + ""));
			tvUadPercent.setText("+" + Utils.decimal2B((((NewPrice - lastClose)/lastClose*100) + "")) + "%");
		} else if (diff < 0) {
			tvUadPrice.setTextColor(getResources().getColor(R.color.green_text));
			tvUadPercent.setTextColor(getResources().getColor(R.color.green_text));
			tvUadPrice.setText(Utils.decimal2B((NewPrice - lastClose) + ""));
			tvUadPercent.setText(Utils.decimal2B(((NewPrice - lastClose)/lastClose*100) + "") + "%");
		} else {
			tvUadPrice.setTextColor(getResources().getColor(R.color.gray_text));
			tvUadPercent.setTextColor(getResources().getColor(R.color.gray_text));
			tvUadPrice.setText(Utils.decimal2B((NewPrice - lastClose) + ""));
			tvUadPercent.setText(Utils.decimal2B(((NewPrice - lastClose)/lastClose*100) + "") + "%");
		}

	}

	private void getConditionRecord() {
		Map<String, String> map = new HashMap<String, String>();
		loading.setVisibility(View.VISIBLE);
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		// exchangeid is fixed to "2" and the same literal leads the sign string, so the two must
		// change together.
		map.put("exchangeid", "2");
		map.put("userid", sp.getUserId());
		map.put("temppass",sp.getTempPasswd());
		map.put("sign", CipherUtil.generatePassword("2" + sp.getUserId() + sp.getTempPasswd() + timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Method.GET, "api/conditionquery", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Any response, even one with a failed Result, hides the loading view and shows
				// the content.
				loading.setVisibility(View.GONE);
				rl_no_net.setVisibility(View.GONE);
				prslCampus.setVisibility(View.VISIBLE);
				
				try {
					if ((new JSONObject(response)).getString("Result").equals("1")) {
						
						// The list is cleared only on success; an empty result then hides the list
						// and shows tvNodata without going through the adapter.
						conditions.clear();
						List<Conditionvo> records = new ConditionParse().parseJSON(response);
						
						if (records.size() == 0) {
							myListView.setVisibility(View.GONE);
							tvNodata.setVisibility(View.VISIBLE); 
						}else {
							myListView.setVisibility(View.VISIBLE);
							tvNodata.setVisibility(View.GONE); 
							conditions.addAll(records);
							dealData();
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				loading.setVisibility(View.GONE);
				rl_no_net.setVisibility(View.VISIBLE);
				prslCampus.setVisibility(View.GONE);
			}
		}, map,new boolean[] { true });

		requestQueue.add(postRequest);
	}

	private void dealData() {
		// The first call builds the adapter over conditions; later calls only notify it.
		if (conditionAdapter == null) {
			conditionAdapter=new ConditionAdapter(conditions,this,sp);
			myListView.setAdapter(conditionAdapter);
		} else {
			conditionAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Every click first reparses all three inputs, treating an empty field as 0, so the step
		// buttons work from the text currently shown rather than from stored state.
		String price = etPrice.getText().toString();
		if (TextUtils.isEmpty(price)) {
			price = "0";
		}
		
		mNewPrice = Double.parseDouble(price);
		tempNewPrice = mNewPrice*100;
		
		String trustPrice = etTrustPrice.getText().toString();
		mTrustPrice = Double.parseDouble(TextUtils.isEmpty(trustPrice) ? "0" : trustPrice);
		tempTrustPrice = mTrustPrice*100;
		int num = 0;
		if (!TextUtils.isEmpty(etNum.getText().toString())) {
			num = Integer.parseInt(etNum.getText().toString());
		}
		
		switch (v.getId()) {
		case R.id.rl_sele_ware:
			// The picker's answer comes back in onActivityResult under request code 101.
			startActivityForResult(new Intent(ConditionActivity.this, OptionVarietyForTradeActivity.class).putExtra("flag", "0"), 101);
			break;
			
		case R.id.iv_price_decrease:
			
			tempNewPrice -=1;
			etPrice.setText(Utils.decimal2B((tempNewPrice/100) + ""));
			
			break;

		case R.id.iv_price_add:
			
			tempNewPrice +=1;
			etPrice.setText(Utils.decimal2B((tempNewPrice/100) + ""));
			
			break;

		case R.id.iv_trust_decrease:
			tempTrustPrice -=1;
			etTrustPrice.setText(Utils.decimal2B((tempTrustPrice/100) + ""));
			
			break;

		case R.id.iv_trust_add:
			
			tempTrustPrice +=1;
			etTrustPrice.setText(Utils.decimal2B((tempTrustPrice/100) + ""));
			
			break;

		case R.id.iv_num_decrease:
			
			// This button never takes the quantity below 1: at 1, or with an empty field counted
			// as 0, it only shows a toast.
			if (num > 1) {
				num -=1;
				etNum.setText(num + "");
			} else {
				showShortToast("委托数量至少为1");
			}
			
			break;

		case R.id.iv_num_add:
			
			// From an empty field this gives 1.
			num +=1;
			etNum.setText(num + "");
			
			break;
		case R.id.tv_ok:
			
			// Checks run in the order quantity, order price, trigger price and stop at the first
			// failure; the numbers parsed above are not passed on, because postConditionBill
			// rereads the fields as text.
			if (num == 0) {
				showShortToast("请输入委托数量");
				return;
			} 
			
			if (TextUtils.isEmpty(trustPrice)) {
				showShortToast("请输入委托价");
				return;
			} 
			
			if (TextUtils.isEmpty(etPrice.getText().toString())) {
				showShortToast("请输入触发价");
				return;
			} 
			
			postConditionBill();
			
			break;

		case R.id.iv_no_net:
			getKindInfo();
			getConditionRecord();
			break;

		case R.id.ll_go_setting:
			Intent rIntent = new Intent(
					android.provider.Settings.ACTION_WIRELESS_SETTINGS);
			// Settings open only when some activity resolves the wireless-settings intent.
			if (rIntent.resolveActivity(getPackageManager()) != null) {
				startActivity(rIntent);
			}
			break;
		default:
			break;
		}
	}
	
	private void postConditionBill() {
		String mPrice = etPrice.getText().toString();
		// This local string shadows the mTrustPrice field, so the order carries the field texts
		// exactly as typed.
		String mTrustPrice = etTrustPrice.getText().toString();
		String num = etNum.getText().toString();
		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		map.put("timespan", timespan);
		map.put("exchangeid", "2");
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		
		map.put("wareid", mStockInfovo.StockCode);
		map.put("price", mTrustPrice);
		map.put("TouchPrice", mPrice);
		map.put("Num", num);
		map.put("BuyORSal", buyOrSell);
		map.put("Condition", moreOrLess);
		
		map.put("ipaddress", Utils.getLocalIpAddress());
		// Sign order: "2", user id, temp password, code, direction, order price, quantity, trigger
		// price, condition, IP address, timespan, key. This differs from the order in which
		// parameters are put, so keep this string's order when adding or renaming fields.
		map.put("sign", CipherUtil.generatePassword("2" + sp.getUserId() + sp.getTempPasswd() + mStockInfovo.StockCode +buyOrSell+ mTrustPrice+num+ mPrice+moreOrLess+Utils.getLocalIpAddress()+ timespan + AppConfig.sKey));
		MyRequest postRequest = new MyRequest(Method.GET, "api/condition", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				
				try {
					if ((new JSONObject(response)).getString("Result").equals("1")) {
						
						etNum.setText("");
						// Nulling the adapter makes dealData() build a new one over the refreshed
						// list instead of notifying the old one.
						conditionAdapter=null;
						Toast.makeText(mContext, "条件单委托成功", Toast.LENGTH_SHORT).show();
						getConditionRecord();
						
					}else if (new JSONObject(response).getString("errorCode").equals("3089")) {
						loginoutDialog = new loginoutDialog(mContext, R.style.MyDialog, R.layout.login_out_dialog, getResources().getString(R.string.rujin_tip_remind), new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The cancel button only dismisses; any other view opens
								// MainActivity with this code and direction "buy", then dismisses
								// as well.
								if (v.getId() == R.id.tv_login_cancel) {
									loginoutDialog.dismiss();
								} else {
									Intent transfer=new Intent(ConditionActivity.this,MainActivity.class);
									transfer.putExtra("code", mStockInfovo.StockCode);
									transfer.putExtra("direction", "buy");
									startActivity(transfer);
								}
								loginoutDialog.dismiss();
							}
						}, "立即转账", "取消");
						loginoutDialog.show();
					}else {
						Toast.makeText(mContext, new JSONObject(response).getString("Msg"), Toast.LENGTH_SHORT).show();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Connection failures get no_net_tip and every other Volley error gets net_tip; no
				// retry is made.
				if (error instanceof NetworkError || error instanceof NoConnectionError) {
					showShortToast(R.string.no_net_tip);
				} else {
					showShortToast(R.string.net_tip);
				}
			}
		}, map, new boolean[] { true });
		
		requestQueue.add(postRequest);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result intent leaves the current instrument and socket as they are.
		if (requestCode == 101) {
			if (data!=null) {
				wareId=data.getStringExtra("wareId");
				wareName=data.getStringExtra("wareName");
				// Closes the current instrument's socket before requesting the new code; start()
				// reconnects once that quote arrives.
				wsC.disconnect();
				//获取实时行情
				getKindInfo(wareId);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Used after picking another ware. Unlike getKindInfo(), it overwrites the price fields
	 * outright, and a request error only shows a toast.
	 */
	public void getKindInfo(final String code) {

		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("stockCodes", code);
		map.put("sign", CipherUtil.generatePassword(code + timespan + AppConfig.sKey));

		MyRequest postRequest = new MyRequest(Method.GET, "api/WsData/GetRealtimeDay", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					if (new JSONObject(response).getString("Result").equals("1")) {
						List<StockInfovo> stockInfos = new StockInfoParse().parseJSON(response);
						// A null parse result is skipped here; on success the socket URL is built
						// from the requested code rather than from the parsed entry.
						if (stockInfos != null) {
							mStockInfovo = stockInfos.get(0);
							setValue(mStockInfovo);
							wsUrl = AppConfig.quoteUrl("ws://market.example") + "/api/Quote/CurrentData?type=1&codes=" + code;
							start();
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
		}, map);

		requestQueue.add(postRequest);
	}
	
	/**
	 * Mirrors dealData(StockInfovo) for labels and colours but leaves the confirm button's
	 * clickable state as it is.
	 */
	private void setValue(StockInfovo stockInfovo) {
		tvLeastPrice.setText(stockInfovo.NewPrice);
		etPrice.setText(stockInfovo.NewPrice);
		etTrustPrice.setText(stockInfovo.NewPrice);
		
		tvWareName.setText(stockInfovo.StockName);
		tvWareId.setText(stockInfovo.StockCode);
		double NewPrice = Double.parseDouble(stockInfovo.NewPrice);
		double lastClose = Double.parseDouble(stockInfovo.LastClose);

		double diff = NewPrice - lastClose;
		if (diff > 0) {
			tvUadPrice.setTextColor(getResources().getColor(R.color.red_text));
			tvUadPercent.setTextColor(getResources().getColor(R.color.red_text));
			tvUadPrice.setText("+" + Utils.decimal2B((NewPrice - lastClose) + ""));
			tvUadPercent.setText("+" + Utils.decimal2B((((NewPrice - lastClose)/lastClose*100) + "")) + "%");
		} else if (diff < 0) {
			tvUadPrice.setTextColor(getResources().getColor(R.color.green_text));
			tvUadPercent.setTextColor(getResources().getColor(R.color.green_text));
			tvUadPrice.setText(Utils.decimal2B((NewPrice - lastClose) + ""));
			tvUadPercent.setText(Utils.decimal2B(((NewPrice - lastClose)/lastClose*100) + "") + "%");
		} else {
			tvUadPrice.setTextColor(getResources().getColor(R.color.gray_text));
			tvUadPercent.setTextColor(getResources().getColor(R.color.gray_text));
			tvUadPrice.setText(Utils.decimal2B((NewPrice - lastClose) + ""));
			tvUadPercent.setText(Utils.decimal2B(((NewPrice - lastClose)/lastClose*100) + "") + "%");
		}
	}

	private void start() {
		try {
			// Connects to whatever wsUrl holds at call time; connection errors are only printed.
			wsC.connect(wsUrl, new WebSocketConnectionHandler() {
				@Override
				public void onOpen() {
				}

				@Override
				public void onTextMessage(String text) {
					Log.d("cc", "ConditionActivity : " + text);
					try {
						// Each message is parsed with parseJSON2 and passed to
						// dealData(StockInfovo), so socket ticks keep user-entered prices even
						// after setValue filled them.
						StockInfovo stockInfo = new StockInfoParse().parseJSON2(text) ;
						dealData(stockInfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onClose(int code, String reason) {

				}
			});
		} catch (WebSocketException e1) {
			e1.printStackTrace();
		}
	}
	
	@Override
	public void onNetChange() {
		// With no network this only logs, and the socket is left alone.
		if (HttpUtils.getNetworkState(this) == HttpUtils.NETWORN_NONE) {
			Log.d("cc", "HttpUtils.NETWORN_NONE");
		} else if (wsUrl.endsWith("=" + mStockInfovo.StockCode)) {
			// A connected state reopens the quote socket once wsUrl holds this screen's code.
			start();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the timer, drops the listener added in processLogic and closes the socket before
		// the base teardown.
		timer.cancel();
		NetBroadcastReceiver.mListeners.remove(this);
		wsC.disconnect();
		super.onDestroy();
	}
}
