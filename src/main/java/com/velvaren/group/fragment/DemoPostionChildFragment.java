/*
 * Shows the user's first simulated position, keeps it refreshed, and offers a one-tap close of
 * that position. onCreateView schedules a Timer that calls getData every 5 seconds and registers
 * the fragment with RefreshPosAEntrust. getData sends a signed request to
 * api/simulation/myposition and passes the parsed list to dealData. dealData fills the views for a
 * long holding (GoodsNum) or a short one (RhNumber), then calls setData to show profit and
 * percentage. Tapping the close button opens a BuySellDialog whose confirm calls
 * postFastCoverBill; on success that tells every registered listener to refresh. onDestroyView
 * stops the timer and unregisters; wakeUp restarts polling at a 1-second interval.
 */
package com.velvaren.group.fragment;

import android.content.Intent;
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

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.login.LoginNewActivity;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DemoPostionChildFragment extends BaseFragment implements
		RefreshPosAEntrust.RefreshPosAEntrustImp, View.OnClickListener {
	private BuySellDialog buySellDialog;
	/**
	 * Relative change of diff0 against the average price, set by setData; 0.05 means +5%.
	 */
	private double range;
	private Timer timer;
	private TextView tvSell;
	private TextView tvSellKind;
	private TextView tvPosNum;
	private TextView tvAvgPrice;
	private TextView tvPosCost;
	private TextView tvSellRange;
	private TextView tvSellPrecen;
	private TextView tvNowPrice;
	private TextView tvCoverFast;
	private RelativeLayout rlDataBlock;
	private LinearLayout llNodata;
	private FragmentActivity context;
	private RequestQueue requestQueue;
	private String code;
	private String direction;
	/**
	 * Latest parsed position list; only element 0 is ever shown or closed.
	 */
	private List<Positionvo> parseJSON;
	/**
	 * Position shown and closed by the button; stays null until the first successful response with
	 * at least one entry.
	 */
	private Positionvo positionvo;
	/**
	 * Dialog type passed to BuySellDialog: 3 for a long holding, 2 for a short one, chosen in
	 * onClick.
	 */
	private int type;
	private String num;
	/**
	 * Signed per-unit price difference, positive when the position gains on either side.
	 */
	private double diff0;
	ViewPager mViewPager;

	/**
	 * The framework re-creates fragments through this constructor, so code and mViewPager stay
	 * null on that path.
	 */
	public DemoPostionChildFragment() {
	}

	public DemoPostionChildFragment(String code, String direction,
			ViewPager viewpager) {
		this.code = code;
		this.direction = direction;
		mViewPager = viewpager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.position_child_new_bill, null);
		tvSell = (TextView) inflate.findViewById(R.id.tv_sell);
		tvSellKind = (TextView) inflate.findViewById(R.id.tv_sell_kind);
		tvPosNum = (TextView) inflate.findViewById(R.id.tv_pos_num);
		tvAvgPrice = (TextView) inflate.findViewById(R.id.tv_avg_price);
		tvPosCost = (TextView) inflate.findViewById(R.id.tv_pos_cost);
		tvSellRange = (TextView) inflate.findViewById(R.id.tv_sell_range);
		tvSellPrecen = (TextView) inflate.findViewById(R.id.tv_sell_precen);
		tvNowPrice = (TextView) inflate.findViewById(R.id.tv_now_price);
		tvCoverFast = (TextView) inflate.findViewById(R.id.tv_cover_fast_bos);
		rlDataBlock = (RelativeLayout) inflate
				.findViewById(R.id.rl_data_block);
		llNodata = (LinearLayout) inflate.findViewById(R.id.ll_nodata);

		tvCoverFast.setOnClickListener(this);
		// 开启定时任务
		if (timer == null) {
			timer = new Timer("RefreshStocks");
		}
		// TimerTask.run executes on the Timer's own background thread, first at once (delay 0),
		// then every 5000 ms.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				getData(code);

			}
		}, 0, 5000);
		// Registration lets postFastCoverBill and others trigger refreshPosAEntrust; onDestroyView
		// removes it again.
		RefreshPosAEntrust.addRefreshPosAEntrust(this);
		return inflate;
	}

	public void getData(String code) {
		// No request is built without a logged-in user id and a queue, so polling does nothing
		// after sp.clear().
		if (sp != null && !TextUtils.isEmpty(sp.getUserId()) && requestQueue!=null) {

			// Storing the code means later timer ticks ask for whatever code refreshPosAEntrust
			// last passed in.
			this.code = code;

			Map<String, String> params = new HashMap<String, String>();
			String timespan = Utils.getTimespan();
			params.put("timespan", timespan);
			params.put("userid", sp.getUserId());
			params.put("temppass", sp.getTempPasswd());
			// The signature hashes userid, temppass, timespan and AppConfig.sKey in that order, so
			// changing the order or any parameter changes the sign.
			String sign = sp.getUserId() + sp.getTempPasswd() + timespan
					+ AppConfig.sKey;
			params.put("sign", CipherUtil.generatePassword(sign));
			MyRequest postRequest = new MyRequest(Request.Method.GET,
					"api/simulation/myposition", new Response.Listener<String>() {

						@Override
						public void onResponse(String text) {
							try {
								JSONObject jsonObject = new JSONObject(text);
								// Only Result "1" is treated as success; any other value goes to
								// the errorCode branch.
								if (jsonObject.getString("Result").equals("1")) {
									parseJSON = new PositionParse()
											.parseJSON(text);
									dealData(parseJSON);
									if (parseJSON.size() > 0) {
										positionvo = parseJSON.get(0);
									}

								} else {
									String errorCode = new JSONObject(text).getString("errorCode");
									// Error code 9996 shows the relogin text, opens
									// LoginNewActivity with flag=true, then clears the stored
									// session so later polls skip the request.
									if (errorCode.equals("9996")) {
										Toast.makeText(context, R.string.relogin, Toast.LENGTH_SHORT).show();
										context.startActivity(new Intent(context,
												LoginNewActivity.class).putExtra("flag", true));
										sp.clear();
									} else if (errorCode.equals("3007") || errorCode.equals("3021")) {
										Toast.makeText(getActivity(), "请登录交易所",  Toast.LENGTH_SHORT).show();
										getActivity().startActivity(new Intent(
												getActivity(),
												MainActivity.class).putExtra("flag", "goNan"));
									}else {
										Toast.makeText(context,new JSONObject(text).getString("Msg"),Toast.LENGTH_SHORT).show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						// Polling failures are ignored here; the next tick simply retries.
						@Override
						public void onErrorResponse(VolleyError error) {

						}
					}, params);
			requestQueue.add(postRequest);
		}
	}

	// 处理数据
	private void dealData(List<Positionvo> parseJSON) {
		// An empty list swaps the data block for the no-data layout.
		if (parseJSON.size() > 0) {
			llNodata.setVisibility(View.GONE);
			rlDataBlock.setVisibility(View.VISIBLE);
			// 直接拿第一个持仓数据 第一个值 GoodsNum 持仓 如果GoodsNum 为0 取第一个值 RhNumber
			
			positionvo = parseJSON.get(0);
			if (!TextUtils.isEmpty(positionvo.GoodsNum)
					&& !positionvo.GoodsNum.equals("0")) {
				// isBuy set here drives the profit sign in setData and which pending-order count
				// postFastCoverBill checks.
				positionvo.isBuy = true;
				tvPosNum.setText(positionvo.GoodsNum);
				tvAvgPrice.setText(Utils.decimal2B(positionvo.BavgPrice));
				// 持仓成本
				tvSell.setText("买");
				tvSell.setBackgroundResource(R.drawable.option_rise);
				// ConsulTcost goes through Double.parseDouble before formatting, which throws
				// NumberFormatException if it is not numeric.
				tvPosCost.setText(Utils.decimal2B(Double
						.parseDouble(positionvo.ConsulTcost) + ""));

			} else {
				positionvo.isBuy = false;
				tvPosNum.setText(positionvo.RhNumber);
				tvAvgPrice.setText(Utils.decimal2B(positionvo.SavgPrice));
				// 持仓成本
				tvSell.setText("卖");
				tvSell.setBackgroundResource(R.drawable.option_fall);
				tvPosCost.setText(Utils.decimal2B(Double
						.parseDouble(positionvo.ConsulTcost) + ""));
			}
			tvSellKind.setText(positionvo.WareName + positionvo.WareId);
			
			// NewPrice must be numeric, since setData parses it with Double.valueOf.
			setData(positionvo.NewPrice);
		} else {
			llNodata.setVisibility(View.VISIBLE);
			rlDataBlock.setVisibility(View.GONE);
		}

	}

	/**
	 * The average price is read back from tvAvgPrice's text, so dealData must have filled it
	 * first; refreshPrice depends on this too.
	 */
	private void setData(String newprice) {
		if (tvAvgPrice != null
				&& !TextUtils.isEmpty(tvAvgPrice.getText().toString())) {
			// 空方卖均价>卖当前价
			// 多方 买均价<买当前价
			// 空方 卖均价-买当前价
			Double priceTemp = Double.valueOf(newprice);
			Double avgPrice = Double.valueOf(tvAvgPrice.getText().toString());
			// Long: diff0 = price - avg. Example avg 10.00, price 10.50 gives diff0 0.5 and range
			// 0.05; short with the same numbers gives -0.5 and -0.05.
			if (positionvo.isBuy) {
				diff0 = priceTemp - avgPrice;
				range = diff0 / avgPrice;
			} else {
				diff0 = avgPrice - priceTemp;
				range = diff0 / avgPrice;
			}
			// Positive diff0 is drawn red, negative green, zero gray.
			if (diff0 > 0) {
				tvSellRange.setTextColor(context.getResources().getColor(
						R.color.red_text));
				tvSellPrecen.setTextColor(context.getResources().getColor(
						R.color.red_text));
			} else if (diff0 < 0) {
				tvSellRange.setTextColor(context.getResources().getColor(
						R.color.green_text));
				tvSellPrecen.setTextColor(context.getResources().getColor(
						R.color.green_text));
			} else {
				tvSellRange.setTextColor(context.getResources().getColor(
						R.color.gray_text));
				tvSellPrecen.setTextColor(context.getResources().getColor(
						R.color.gray_text));
			}
			tvNowPrice.setText(Utils.decimal2B(newprice));
			// Total profit is diff0 times the shown quantity; 0.5 per unit on 3 units shows 1.5,
			// and the percent line shows 5 for range 0.05.
			tvSellRange.setText(Utils.decimal2B((diff0 * Double
					.parseDouble(tvPosNum.getText().toString())) + ""));

			tvSellPrecen.setText(Utils.decimal2B(range * 100 + "") + "%");

		}
	}

	/**
	 * 
	 * 按指定位置子 View 的测量高度设置 ViewPager 高度
	 */
	public void resetViewPagerHeight(int position) {
		if (mViewPager == null)
			return;
		// getChildAt indexes the ViewPager's current child views, which may not match the page
		// index once pages are detached.
		View child = mViewPager.getChildAt(position);
		if (null != child) {
			// A measure spec of 0 is UNSPECIFIED in both directions, so the child reports its
			// natural height.
			child.measure(0, 0);
			int h = child.getMeasuredHeight();
			// 获取当前ViewPager的布局参数
			LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
			// 动态改变ViewPager高度
			mParams.height = h;
			mViewPager.setLayoutParams(mParams);
		}
	}

	@Override
	public void refreshPosAEntrust(String code) {
		getData(code);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cover_fast_bos:
			// Same long/short test as dealData: a non-empty, non-"0" GoodsNum means long.
			if (!TextUtils.isEmpty(positionvo.GoodsNum)
					&& !positionvo.GoodsNum.equals("0")) {
				num=positionvo.GoodsNum;
				type=3;
			} else {
				num=positionvo.RhNumber;
				type=2;
			}
			buySellDialog = new BuySellDialog(context, R.style.MyDialog,
					R.layout.dialog_buy_or_sell, new View.OnClickListener() {
						// Per-dialog guard so repeated taps on the action button send only one
						// close request.
						private boolean isCoverPos;

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.tv_action:
								buySellDialog.dismiss();
								if (!isCoverPos) {
									isCoverPos = true;
									postFastCoverBill(positionvo);// 立即平仓
								}
								break;
							default:
								break;
							}
						}
					}, type, new StockInfovo(positionvo.WareId,
							positionvo.WareName, positionvo.NewPrice, num));

			buySellDialog.show();
			break;
		default:
			break;
		}
	}

	// 一键平仓
	private void postFastCoverBill(final Positionvo positionvo) {
		// Does nothing when there is no position to close.
		if (positionvo!=null) {
			String buyorsal;
			String num;
			String timespan = Utils.getTimespan();
			Map<String, String> params = new HashMap<String, String>();
			params.put("userid", sp.getUserId());
			if (!TextUtils.isEmpty(positionvo.GoodsNum)
					&& !positionvo.GoodsNum.equals("0")) {
				// Closing takes the opposite side: a long holding sends "S" with GoodsNum, a short
				// one "B" with RhNumber.
				buyorsal = "S";
				num = positionvo.GoodsNum;
			} else {
				buyorsal = "B";
				num = positionvo.RhNumber;
			}
			params.put("buyorsal", buyorsal);
			params.put("wareid", positionvo.WareId);
			// Price "0" and type "0" are fixed values, and they appear in the sign string at the
			// same positions.
			params.put("price", "0");
			params.put("num", num);
			params.put("type", "0");
			params.put("timespan", timespan);
			// Sign order is userid, buyorsal, wareid, price, num, type, timespan, key.
			String sign = sp.getUserId() + buyorsal + positionvo.WareId + "0"
					+ num + "0" + timespan + AppConfig.sKey;
			params.put("sign", CipherUtil.generatePassword(sign));

			MyRequest postRequest = new MyRequest(Request.Method.GET,
					"api/simulation/buysale", new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getString("Result").equals("1")) {
									// The data block is hidden at once; the refresh loop below
									// then refetches positions for every registered listener, this
									// fragment included.
									llNodata.setVisibility(View.VISIBLE);
									rlDataBlock.setVisibility(View.GONE);
									if (RefreshPosAEntrust.mPosAEntrusts!=null) {
										for (int i = 0; i < RefreshPosAEntrust.mPosAEntrusts.size(); i++) {
											RefreshPosAEntrust.mPosAEntrusts.get(i).refreshPosAEntrust(code);
										}
									}	
									Toast.makeText(context,
											"委托已生成", Toast.LENGTH_SHORT).show();
								} else {									
									int posNum;
									if (positionvo.isBuy) {
										// For a long close the pending sell orders count, for a
										// short close the pending buy orders.
										posNum = positionvo.SaleTrust;
									} else {
										posNum = positionvo.BuyTrust;
									}
									// Error 3089 gets a dedicated message only when opposite-side
									// orders are pending; otherwise the server's Msg is shown.
									if (jsonObject.getString("errorCode").equals("3089")&& posNum>0) {
										Toast.makeText(context,
												"您的资金不足,请撤销委托单后再平仓", Toast.LENGTH_SHORT).show();
									}else{
										Toast.makeText(context,
												jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						private void getNetPos() {					
							Map<String, String> params = new HashMap<String, String>();
							String timespan = Utils.getTimespan();
							params.put("timespan", timespan);
							params.put("userid", sp.getUserId());						
							String sign = sp.getUserId() + timespan
									+ AppConfig.sKey;
							params.put("sign", CipherUtil.generatePassword(sign));
							MyRequest postRequest = new MyRequest(Request.Method.GET,
									"api/simulation/myposition", new Response.Listener<String>() {

										@Override
										public void onResponse(String text) {
											try {
												JSONObject jsonObject = new JSONObject(text);
												if (jsonObject.getString("Result").equals("1")) {
													parseJSON.clear();
													parseJSON = new PositionParse().parseJSON(text);

													if (parseJSON.size() == 0) {
														llNodata.setVisibility(View.VISIBLE);
														rlDataBlock.setVisibility(View.GONE);
													} else {
														llNodata.setVisibility(View.GONE);
														rlDataBlock.setVisibility(View.VISIBLE);
													}	
												} else {
													Toast.makeText(context,
															new JSONObject(text).getString("Msg"), Toast.LENGTH_SHORT).show();
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}

										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError error) {

										}
									}, params);
							requestQueue.add(postRequest);
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Network and no-connection errors show no_net_tip, others net_tip;
							// context must be a BaseActivity for these casts.
							if (error instanceof NetworkError ||error instanceof NoConnectionError) {
								((BaseActivity) context)
										.showShortToast(R.string.no_net_tip);
							} else {
								((BaseActivity) context)
										.showShortToast(R.string.net_tip);
							}
						}
					}, params);
			requestQueue.add(postRequest);
		}
		
	}

	@Override
	public void onDestroyView() {
		// Cancelling before unregistering stops the timer from running getData against a view
		// being torn down.
		onPause1();
		if (RefreshPosAEntrust.mPosAEntrusts != null) {
			RefreshPosAEntrust.mPosAEntrusts.remove(this);
		}
		super.onDestroyView();
	}

	/**
	 * Updates only the price-dependent views, using the average price and quantity already shown.
	 */
	public void refreshPrice(String newPrice) {
		setData(newPrice);
	}

	/**
	 * A cancelled Timer cannot be scheduled again, so it is set to null to let wakeUp build a new
	 * one.
	 */
	public void onPause1() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	/**
	 * Only creates a timer when none exists, so calling it while polling is running changes
	 * nothing; this one fires every 1000 ms instead of 5000.
	 */
	public void wakeUp() {
		if (timer == null) {
			timer = new Timer("RefreshStocks");
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					getData(code);
				}
			}, 0, 1000);
		}
	}
}
