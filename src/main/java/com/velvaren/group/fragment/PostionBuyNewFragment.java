/*
 * Shows one open position for a single ware code inside a ViewPager page and lets the user close
 * it at market price. getData signs and sends an api/position request, and its response goes to
 * dealData, which fills the views and calls setData to work out floating profit against the latest
 * price. refreshPrice, refreshMoney, refreshPosAEntrust and the "newMessage" broadcast all call
 * back into that path. The field positionvo is the shared state: the response sets it, setData and
 * onClick read it, and postFastCoverBill sends the closing order with it and then tells every
 * registered RefreshPosAEntrust listener to reload.
 */
package com.velvaren.group.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
import com.velvaren.group.adapter.PostionNewAdapter;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.BuySellDialog;
import com.velvaren.group.entity.Positionvo;
import com.velvaren.group.entity.StockInfovo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.PositionParse;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the static RefreshPosAEntrust and PostionNewAdapter listener lists in
 * onCreateView and leaves both lists in onDestroyView. Any refresh fired by other screens
 * therefore reaches this fragment only while its view exists.
 */
public class PostionBuyNewFragment extends BaseFragment implements RefreshPosAEntrust.RefreshPosAEntrustImp,View.OnClickListener,PostionNewAdapter.RefreshMoneyLister {
	private TextView tvSell , tvSellKind;
	private TextView tvPosNum , tvAvgPrice;//持仓数量。 。持仓均价
	private TextView tvPosCost;//持仓成本
	private TextView tvNowPrice , tvSellRange , tvSellPrecen;//最新价 。 。。。浮动盈亏  。。。浮动盈亏比例
	private TextView tvCoverFast;
	
	private RelativeLayout rlDataBlock;//整个持仓部分的view
	private LinearLayout llNodata;//无持仓view
	
	/**
	 * Quantity shown in the quick-close dialog. It is RhNumber for a sell-side position and
	 * GoodsNum for a buy-side one.
	 */
	private String num; //快捷平仓数量
	/**
	 * diff0 is profit per unit in the position's favour, and range is diff0 as a fraction of the
	 * average price. Both are overwritten on every setData call.
	 */
	private double diff0 , range;//浮动盈亏 。除。。。。。浮动盈亏比例。  ==》 计算结果暂存
	ViewPager mViewPager;
	private BuySellDialog buySellDialog;
	/**
	 * Dialog mode passed to BuySellDialog: 2 for a sell-side position, 3 for a buy-side one.
	 */
	private int type;
	private FragmentActivity context;
	
	private List<Positionvo> parseJSON;
	private Positionvo positionvo;
	
	/**
	 * The no-argument form leaves code, direction and mViewPager null. getData then sends an
	 * empty-less null WareId, and resetViewPagerHeight returns early.
	 */
	public PostionBuyNewFragment(){
		
	}
	
	private String code , direction;
	public PostionBuyNewFragment(String code , String direction , ViewPager mViewPager) {
		this.code = code;
		this.direction = direction;
		this.mViewPager = mViewPager;
	}
	
	private RequestQueue requestQueue;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// The queue must exist before onCreateView runs, because getData returns silently while
		// requestQueue is null.
		requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.position_child_new_bill, null);
		tvSell = (TextView) view.findViewById(R.id.tv_sell);
		tvSellKind = (TextView) view.findViewById(R.id.tv_sell_kind);
		
		
		tvPosNum = (TextView) view.findViewById(R.id.tv_pos_num);
		tvAvgPrice = (TextView) view.findViewById(R.id.tv_avg_price);
		tvPosCost = (TextView) view.findViewById(R.id.tv_pos_cost);
		tvSellRange = (TextView) view.findViewById(R.id.tv_sell_range);
		tvSellPrecen = (TextView) view.findViewById(R.id.tv_sell_precen);
		tvNowPrice = (TextView) view.findViewById(R.id.tv_now_price);
		
		tvCoverFast = (TextView) view.findViewById(R.id.tv_cover_fast_bos);
		rlDataBlock = (RelativeLayout) view.findViewById(R.id.rl_data_block);
		llNodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
		
		tvCoverFast.setOnClickListener(this);
		
		// The first load runs before the listeners and receiver below are registered. A refresh
		// fired in between is therefore not seen.
		getData(code);
		
		RefreshPosAEntrust.addRefreshPosAEntrust(this);
		PostionNewAdapter.addMoneyLister(this);
		
		registerBoradcastReceiver();
		
		return view;
	}
	
	@Override
	public void onDestroyView() {
		// Removes from the list directly, while registration goes through addRefreshPosAEntrust.
		RefreshPosAEntrust.mPosAEntrusts.remove(this);
		PostionNewAdapter.removeMoneyLister(this);
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterBoradcastReceiver();
	}
	
	private void registerBoradcastReceiver() {
		//注册广播接收器
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("newMessage");
		context.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private void unregisterBoradcastReceiver(){
		if(mBroadcastReceiver != null){
			context.unregisterReceiver(mBroadcastReceiver);
		}
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){

		//onReceive(Context context, Intent intent)方法是用来接受其他组件通过sendBroadcast和sendOrderBroadcast方法发送过来的intent对象
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Any "newMessage" broadcast reloads the current code. Other actions cannot arrive
			// through the filter built above.
			if(intent.getAction().equals("newMessage")){
				getData(code);
			}
		}
		
	};
	
	/**
	 * Returns without a request when there is no user, no user id, or a user state of 0 or 1. In
	 * those cases the views keep whatever they last showed.
	 */
	public void getData(String code){
		if(sp == null || TextUtils.isEmpty(sp.getUserId()) || sp.getUserState()==0 || sp.getUserState()==1){
			return;
		}
		if(requestQueue ==null){
			return;
		}
		
		// Stores the code so later refreshes, and the listener loop in postFastCoverBill, reload
		// the same ware.
		this.code = code;
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan",timespan);
		map.put("exchangeid", "2");
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("WareId", code);
		// The sign covers exchange id, user id, temp password, code, timespan and AppConfig.sKey
		// in exactly this order. The timespan put in the map must be the same value that is hashed
		// here.
		map.put("sign", CipherUtil.generatePassword(
				"2" + sp.getUserId() + sp.getTempPasswd() + code + timespan + AppConfig.sKey));
		MyRequest postRequest =new MyRequest(
				Method.GET,"api/position",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							String result = new JSONObject(response).getString("Result");
							if(result.equals("1")){
								PositionParse parse = new PositionParse();
								parseJSON = parse.parseJSON(response);
								if(parseJSON.size() > 0){
									// Sets the field before dealData because setData, called
									// inside dealData, reads positionvo. Since the field and the
									// list element are the same object, setData sees the isBuy
									// flag that dealData assigns.
									positionvo = parseJSON.get(0);
								}
								dealData(parseJSON);
								
								if(parseJSON.size() > 0){
									positionvo = parseJSON.get(0);
								}
								
							}else{
								String errorCode = new JSONObject(response).getString("errorCode");
								// Error 9996 opens the login screen with flag=true and clears the
								// stored session. Errors 3007 and 3021 send the user to
								// MainActivity with "goNan". Any other error just shows the
								// server's Msg.
								if(errorCode.equals("9996")){	
									context.startActivity(new Intent(context , LoginNewActivity.class).putExtra("flag", true));
									sp.clear();
								}else if(errorCode.equals("3007") || errorCode.equals("3021")){ 
									Toast.makeText(getActivity(), "请登录交易所", Toast.LENGTH_SHORT).show();
									getActivity().startActivity(new Intent(getActivity() , MainActivity.class).putExtra("flag", "goNan"));
								}else{
									Toast.makeText(context, new JSONObject(response).getString("Msg"), Toast.LENGTH_SHORT).show();
								}
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},	
				new Response.ErrorListener() {        
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				},
				map,
				new boolean[]{true}
			);
		requestQueue.add(postRequest);
	}
	
	/**
	 * Only the first list element is displayed. An empty list switches to the no-data view, and
	 * both branches then resize the pager to page 0.
	 */
	private void dealData(List<Positionvo> positionList) {
		if(positionList.size()>0){
			llNodata.setVisibility(View.GONE);
			rlDataBlock.setVisibility(View.VISIBLE);
			
			Positionvo positionvo = positionList.get(0);
			// An empty or "0" GoodsNum marks a sell-side position: quantity comes from RhNumber
			// and price from SavgPrice. Any other value is treated as buy-side.
			if(TextUtils.isEmpty(positionvo.GoodsNum) || positionvo.GoodsNum.equals("0")){//卖
				positionvo.isBuy = false;
				tvPosNum.setText(positionvo.RhNumber);
				tvAvgPrice.setText(Utils.decimal2B(positionvo.SavgPrice));
				tvSell.setText("卖");
				tvSell.setBackgroundResource(R.drawable.option_fall);
				// Cost is reduced by 0.16% of itself for sell-side positions. For example, a
				// ConsulTcost of 1000 becomes 1000 − 1.6 = 998.4.
				tvPosCost.setText(Utils.decimal2B(Double.parseDouble(positionvo.ConsulTcost) - Double.parseDouble(positionvo.ConsulTcost) * 0.0016 + ""));
			}else{//买
				positionvo.isBuy = true;
				tvPosNum.setText(positionvo.GoodsNum);
				tvAvgPrice.setText(Utils.decimal2B(positionvo.BavgPrice));
				tvSell.setText("买");
				tvSell.setBackgroundResource(R.drawable.option_rise);
				// Cost is raised by 0.16% of itself for buy-side positions. For example, 1000
				// becomes 1000 + 1.6 = 1001.6.
				tvPosCost.setText(Utils.decimal2B(Double.parseDouble(positionvo.ConsulTcost) + Double.parseDouble(positionvo.ConsulTcost) * 0.0016 + ""));
			}
			tvSellKind.setText(positionvo.WareName + "" + positionvo.WareId);
			
			setData(positionvo.NewPrice);// 买卖盈亏、比例、最新价
		}else{
			llNodata.setVisibility(View.VISIBLE);
			rlDataBlock.setVisibility(View.GONE);
		}
		resetViewPagerHeight(0);
	}


	/**
	 * Reads the average price and quantity back from the TextViews, so it only works after
	 * dealData has filled them. A price push that arrives earlier is ignored by the guard.
	 */
	private void setData(String newprice) {
		if(positionvo == null || tvAvgPrice ==null || TextUtils.isEmpty(tvAvgPrice.getText().toString()))
			return;
		
		Double priceTemp = Double.valueOf(newprice);
		Double avgPrice = Double.valueOf(tvAvgPrice.getText().toString());
		
		// Profit is measured in the position's favour. For a buy position with average 10.00, new
		// price 10.50 and quantity 200: diff0 = 0.5, range = 0.05, the floating P/L is 0.5 × 200 =
		// 100 and the percentage is 5.
		if(positionvo.isBuy){//买
			diff0 = priceTemp - avgPrice;
			range = diff0 / avgPrice;
		}else{//卖
			diff0 = avgPrice - priceTemp;
			range = diff0 / avgPrice;
		}
		
		// Red is used for profit, green for loss, and gray when diff0 is exactly zero.
		if(diff0 > 0){
			tvSellRange.setTextColor(context.getResources().getColor(R.color.red_text));
			tvSellPrecen.setTextColor(context.getResources().getColor(R.color.red_text));
		}else if(diff0 < 0){
			tvSellRange.setTextColor(context.getResources().getColor(R.color.green_text));
			tvSellPrecen.setTextColor(context.getResources().getColor(R.color.green_text));
		}else{
			tvSellRange.setTextColor(context.getResources().getColor(R.color.gray_text));
			tvSellPrecen.setTextColor(context.getResources().getColor(R.color.gray_text));
		}
		
		tvSellRange.setText(Utils.decimal2B(diff0 * Double.parseDouble(tvPosNum.getText().toString()) + ""));
		tvSellPrecen.setText(Utils.decimal2B(range * 100 + "") + "%" );
		tvNowPrice.setText(Utils.decimal2B(newprice));
	}
	
	/**
	 * Measures the pager child at index with no size limit and sets the pager's height to that
	 * measured height, so the pager wraps the page. The pager's layout params must be
	 * LinearLayout.LayoutParams or the cast throws.
	 */
	public void resetViewPagerHeight(int index) {
		if(mViewPager == null)
			return;
		View view = mViewPager.getChildAt(index);
		if(view == null)
			return;
		view.measure(View.MeasureSpec.UNSPECIFIED,
				     View.MeasureSpec.UNSPECIFIED);
		
		int h = view.getMeasuredHeight();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
		params.height = h;
		mViewPager.setLayoutParams(params);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cover_fast_bos://快速平仓
			// Uses the same GoodsNum test as dealData, so the dialog's type and quantity match the
			// side shown on screen.
			if(TextUtils.isEmpty(positionvo.GoodsNum) || positionvo.GoodsNum.equals("0")){
				num = positionvo.RhNumber;
				type = 2;//卖
			}else{
				num = positionvo.GoodsNum;
				type = 3;//买
			}
			buySellDialog = new BuySellDialog(context, R.style.MyDialog, R.layout.dialog_buy_or_sell, new View.OnClickListener() {
				// A new listener is built for every dialog, so this flag only stops repeat taps on
				// the action button of one dialog from sending the order twice.
				private boolean isCoverPos;
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.tv_action:
						buySellDialog.dismiss();
						if(!isCoverPos){
							isCoverPos = true;
							postFastCoverBill(positionvo);
						}
						break;
					}
				}
			}, type, new StockInfovo(positionvo.WareId, positionvo.WareName , positionvo.NewPrice , num));
			buySellDialog.show();
			break;
		}
	}
	
	/**
	 * Closes the whole position with the opposite side: a sell-side position sends "B" with
	 * RhNumber, and a buy-side one sends "S" with GoodsNum. Nothing is sent when the position is
	 * null.
	 */
	private void postFastCoverBill(final Positionvo positionvo2) {
		if(positionvo2 != null){
			String timespan = Utils.getTimespan();
			Map<String, String> map = new HashMap<String, String>();
			map.put("timespan", timespan);
			map.put("exchangeid", "2");
			map.put("userid", sp.getUserId());
			map.put("temppass", sp.getTempPasswd());
			String buyorsal; // B：买  S：卖
			String num;
			if(TextUtils.isEmpty(positionvo2.GoodsNum) || positionvo2.GoodsNum.equals("0")){
				buyorsal = "B";	
				num = positionvo2.RhNumber;
			}else{
				buyorsal = "S";
				num = positionvo2.GoodsNum;
			}
			map.put("buyorsal", buyorsal);
			map.put("num", num);
			map.put("wareid", positionvo2.WareId);
			map.put("ipaddress", Utils.getLocalIpAddress());
			// The sign hashes Utils.getLocalIpAddress() again rather than reusing the map value,
			// so both calls must return the same address.
			map.put("sign", CipherUtil.generatePassword(
					"2" + sp.getUserId() + sp.getTempPasswd() + buyorsal + positionvo2.WareId + num + Utils.getLocalIpAddress() + timespan + AppConfig.sKey));
			MyRequest postRequest =new MyRequest(
					Method.GET,"api/marketprice",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								String result = jsonObject.getString("Result");
								if(result.equals("1")){
									// On success, the full position list is fetched again, then
									// every registered RefreshPosAEntrust listener is told to
									// reload this fragment's code. This includes this fragment if
									// it is still registered, which refreshes its text through
									// getData.
									getNetPos();
									if(RefreshPosAEntrust.mPosAEntrusts != null){
										for (int i = 0; i < RefreshPosAEntrust.mPosAEntrusts.size(); i++) {
											RefreshPosAEntrust.mPosAEntrusts.get(i).refreshPosAEntrust(code);
										}
									}
									Toast.makeText(context, "委托已生成", Toast.LENGTH_SHORT).show();
								}else{
									int trustNum = 0;
									// For a buy position, pending sale orders hold the quantity;
									// for a sell position, pending buy orders do. With error 3089
									// and any such pending order, the user is told to cancel
									// orders before closing.
									if(positionvo2.isBuy){
										 trustNum = positionvo2.SaleTrust;
									}else{
										 trustNum = positionvo2.BuyTrust;
									}
									String errorCode = jsonObject.getString("errorCode");
									if(errorCode.equals("3089") && trustNum > 0){
										Toast.makeText(context, "您的资金不足,请撤销委托单后再平仓", Toast.LENGTH_SHORT).show();
									}else{
										Toast.makeText(context, jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// Requests every position, with an empty WareId that is left out of the
						// sign. It only switches between the data and no-data views and replaces
						// parseJSON; positionvo and the text fields are not updated here.
						private void getNetPos() {
							Map<String, String> map = new HashMap<String, String>();
							// the same timespan is sent and signed
							String timespan = Utils.getTimespan();
							map.put("timespan",timespan);
							map.put("exchangeid", "2");
							map.put("userid", sp.getUserId());
							map.put("temppass", sp.getTempPasswd());
							map.put("WareId", "");
							map.put("sign", CipherUtil.generatePassword(
									"2" + sp.getUserId() + sp.getTempPasswd() + timespan + AppConfig.sKey));
							MyRequest postRequest =new MyRequest(
									Method.GET,"api/position",
									new Response.Listener<String>() {
										@Override
										public void onResponse(String response) {
											try {
												String result = new JSONObject(response).getString("Result");
												if(result.equals("1")){
													parseJSON.clear();
													PositionParse parse = new PositionParse();
													parseJSON = parse.parseJSON(response);
													if(parseJSON.size() == 0){
														llNodata.setVisibility(View.VISIBLE);
														rlDataBlock.setVisibility(View.GONE);
													}else{
														llNodata.setVisibility(View.GONE);
														rlDataBlock.setVisibility(View.VISIBLE);
													}
												}else{
													Toast.makeText(context, new JSONObject(response).getString("Msg"), Toast.LENGTH_SHORT).show();
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									},	
									new Response.ErrorListener() {        
										@Override
										public void onErrorResponse(VolleyError error) {
										}
									},
									map,
									new boolean[]{true}
								);
							requestQueue.add(postRequest);
						}
					},		
					new Response.ErrorListener() {        
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(context, R.string.net_tip, Toast.LENGTH_SHORT).show();
						}
					},
					map,
					new boolean[]{true}
				);
			requestQueue.add(postRequest);
		}
	}

	/**
	 * Entry point for live price pushes. It recomputes profit against the new price without any
	 * network call.
	 */
	public void refreshPrice(String newPrice) {
		setData(newPrice);
	}
	
	@Override
	public void refreshMoney() {
		getData(code);
	}

	@Override
	public void refreshPosAEntrust(String code){
		getData(code);
	}
}
