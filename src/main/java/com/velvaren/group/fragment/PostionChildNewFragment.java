/*
 * Shows the first position that the api/position endpoint returns for one ware code, works out its
 * profit against the latest price, and lets the user close it at market price after a confirmation
 * dialog. getData sends a signed request whose response goes to dealData, which fills the views
 * and then calls setData; setData derives the profit and percentage from the average price and
 * quantity already shown. A 'newMessage' broadcast, the adapter's money callback and the
 * RefreshPosAEntrust listener list all call getData again, and a successful close notifies that
 * same list. The loaded Positionvo is kept in a field that onClick and the close request read.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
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

public class PostionChildNewFragment extends BaseFragment implements
		OnClickListener, PostionNewAdapter.RefreshMoneyLister, RefreshPosAEntrust.RefreshPosAEntrustImp {
	private TextView tvSell;
	private TextView tvSellKind;
	private TextView tvPosNum;
	private TextView tvAvgPrice;
	private TextView tvPosCost;
	private TextView tvSellRange;
	private TextView tvSellPrecen;
	private TextView tvNowPrice;
	private TextView tvCoverFast;
	/**
	 * First entry of the last successful position response that had at least one entry; null until
	 * then, and reused by the dialog and the close request.
	 */
	private Positionvo positionvo;
	private List<Positionvo> parseJSON;
	private FragmentActivity context;
	private RequestQueue requestQueue;
	private String code;
	private LinearLayout llNodata;
	private RelativeLayout rlDataBlock;
	private String direction;
	/**
	 * Per-unit difference between the current and average price, signed so that a gain is positive
	 * for both long and short; range is that difference divided by the average price.
	 */
	private double diff0;
	private double range;
	private BuySellDialog buySellDialog;
	/**
	 * Quantity and dialog mode chosen in onClick: type 2 with RhNumber closes a short, and type 3
	 * with GoodsNum closes a long.
	 */
	private String num;
	private int type;
	/**
	 * Reloads the position whenever the hosting activity receives a broadcast with the
	 * 'newMessage' action.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("newMessage")) {
				getData(code);
			}
		}
	};
	ViewPager mViewPager;

	/**
	 * Used when the system recreates the fragment; code and direction then come back from
	 * onSaveInstanceState, while mViewPager stays null, so resetViewPagerHeight does nothing.
	 */
	public PostionChildNewFragment() {
	}

	public PostionChildNewFragment(String code, String direction,
			ViewPager mViewPager) {
		this.code = code;
		this.direction = direction;
		this.mViewPager = mViewPager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Recreated by the system through the no-argument constructor: the code and direction
		// come back from the saved state.
		if (savedInstanceState != null) {
			code = savedInstanceState.getString("code");
			direction = savedInstanceState.getString("direction");
		}
		// The queue is created before onCreateView because getData returns early while it is null.
		requestQueue = new MyRequestQueue().getRequestQueue(0, getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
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
		getData(code);
		// Registering in the shared static lists lets other screens trigger getData; onDestroyView
		// removes both entries so a destroyed view is no longer updated.
		RefreshPosAEntrust.addRefreshPosAEntrust(this);
		PostionNewAdapter.addMoneyLister(this);
		registerBoradcastReceiver();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("code", code);
		outState.putString("direction", direction);
	}

	@Override
	public void onDestroyView() {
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
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("newMessage");
		context.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private void unregisterBoradcastReceiver() {
		if (mBroadcastReceiver != null) {
			context.unregisterReceiver(mBroadcastReceiver);
		}

	}

	/**
	 * Returns without a request when there is no preference store, no user id, a user state of 0
	 * or 1, or no queue. The sign is the CipherUtil hash of '2', the user id, the temporary
	 * password, the ware code, the timespan and AppConfig.sKey, concatenated in that order, so any
	 * change to the sent values needs the same change here.
	 */
	public void getData(String code) {
		if (sp == null || TextUtils.isEmpty(sp.getUserId()))
			return;
		if (sp == null || sp.getUserState() == 0 || sp.getUserState() == 1)
			return;
		if (requestQueue == null)
			return;
		// Stored so that later refreshes reuse the latest code.
		this.code = code;
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("exchangeid", "2");
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		map.put("WareId", code);
		String sSource = "2" + sp.getUserId()
				+ sp.getTempPasswd() + code + timespan + AppConfig.sKey;
		map.put("sign", CipherUtil.generatePassword(sSource));
		MyRequest postRequest = new MyRequest(Method.GET, "api/position",
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Result '1' means success; otherwise errorCode picks a route: one
							// code opens the login screen with flag true and clears preferences,
							// two others show a toast and open MainActivity with flag 'goNan', and
							// any other code shows the server's Msg.
							if (jsonObject.getString("Result").equals("1")) {
								parseJSON = new PositionParse()
										.parseJSON(response);
								if (parseJSON.size() > 0) {
									positionvo = parseJSON.get(0);
								}
								dealData(parseJSON);
							} else {
								JSONObject obj = new JSONObject(response);
								String errorCode = obj.getString("errorCode");
								if (errorCode.equals("9996")) {
									context.startActivity(new Intent(context,
											LoginNewActivity.class).putExtra(
											"flag", true));
									sp.clear();
								} else if (errorCode.equals("3007")
										|| errorCode.equals("3021")) {
									Toast.makeText(context, "请登录交易所",
											Toast.LENGTH_SHORT).show();
									context
											.startActivity(
													new Intent(context,
															MainActivity.class)
															.putExtra("flag",
																	"goNan"));
								} else {
									Toast.makeText(
											context,
											new JSONObject(response)
													.getString("Msg"),
											Toast.LENGTH_SHORT).show();
								}

							}
						} catch (JSONException e) {
							// Malformed JSON or a missing field is only logged, and the views keep
							// their previous state.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// Network failures are ignored here and leave the previous display.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, map, true);
		requestQueue.add(postRequest);
	}

	/**
	 * An empty list shows the no-data block. Otherwise the first entry decides the side: an empty
	 * or '0' GoodsNum is a short position shown with RhNumber, SavgPrice and the sell styling, and
	 * any other value is a long position shown with GoodsNum, BavgPrice and the buy styling.
	 */
	private void dealData(List<Positionvo> positionList) {
		if (positionList.size() > 0) {
			llNodata.setVisibility(View.GONE);
			rlDataBlock.setVisibility(View.VISIBLE);
			// This local shadows the field, but it is the same first element that getData stored,
			// so setting isBuy here also updates the field.
			Positionvo positionvo = positionList.get(0);
			if (TextUtils.isEmpty(positionvo.GoodsNum)
					|| positionvo.GoodsNum.equals("0")) {
				// 空仓
				positionvo.isBuy = false;
				tvPosNum.setText(positionvo.RhNumber);
				tvAvgPrice.setText(Utils.decimal2B(positionvo.SavgPrice));
				tvSell.setText("卖");
				tvSell.setBackgroundResource(R.drawable.option_fall);
				// For a short, the shown cost is ConsulTcost reduced by 0.16%, so 1000 becomes
				// 998.4 before Utils.decimal2B formats it; the long branch below adds the same
				// share, giving 1001.6.
				tvPosCost.setText(Utils
						.decimal2B((Double.parseDouble(positionvo.ConsulTcost) - Double
								.parseDouble(positionvo.ConsulTcost) * 0.0016)
								+ ""));

			} else {
				// 多仓
				positionvo.isBuy = true;
				tvPosNum.setText(positionvo.GoodsNum);
				tvAvgPrice.setText(Utils.decimal2B(positionvo.BavgPrice));
				tvSell.setText("买");
				tvSell.setBackgroundResource(R.drawable.option_rise);
				tvPosCost.setText(Utils
						.decimal2B((Double.parseDouble(positionvo.ConsulTcost) + Double
								.parseDouble(positionvo.ConsulTcost) * 0.0016)
								+ ""));
			}
			tvSellKind.setText(positionvo.WareName + positionvo.WareId);

			// Runs only after tvAvgPrice and tvPosNum hold this position's values, because setData
			// reads them back from the views.
			setData(positionvo.NewPrice);

		} else {
			llNodata.setVisibility(View.VISIBLE);
			rlDataBlock.setVisibility(View.GONE);
		}
		// Pager height is recalculated after every load so the page resizes when the data block
		// and the no-data block swap.
		resetViewPagerHeight(0);
	}

	/**
	 * Always shows the new price; profit is computed only when a position is loaded and the
	 * average price view has text. Example for a long: average 10, price 10.5 and quantity 3 give
	 * diff0 0.5, range 0.05, a total of 1.5 and a percentage of 5 before decimal2B, all shown in
	 * red. For a short at the same prices diff0 is -0.5 and both texts turn green; zero shows
	 * gray.
	 */
	private void setData(String newprice) {
		tvNowPrice.setText(Utils.decimal2B(newprice));
		if (positionvo != null && tvAvgPrice!=null && !TextUtils.isEmpty(tvAvgPrice.getText().toString())) {
			Double priceTemp = Double.valueOf(newprice);
			// The average price is parsed from the formatted text, not the raw field, so it
			// carries whatever rounding decimal2B applied.
			Double avgPrice= Double.valueOf(tvAvgPrice.getText().toString());
			if (positionvo.isBuy) {
				diff0 = priceTemp - avgPrice;
				range = diff0 / avgPrice;
			} else {
				diff0 = avgPrice - priceTemp;
				range = diff0 / avgPrice ;
			}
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
			tvSellRange
					.setText(Utils.decimal2B((diff0 * Double.parseDouble(""
							+ tvPosNum.getText().toString())) + ""));
			tvSellPrecen.setText(Utils.decimal2B(range * 100 + "") + "%");
		}
	}

	/**
	 * Measures the pager child at the given index with an unspecified size and sets the pager's
	 * height to the result. The layout params are cast to LinearLayout.LayoutParams, so the
	 * pager's parent must be a LinearLayout. Without a pager, or without a child at that index,
	 * nothing changes.
	 */
	public void resetViewPagerHeight(int position) {
		if (mViewPager == null)
			return;
		View child = mViewPager.getChildAt(position);
		if (child != null) {
			child.measure(0, 0);
			int h = child.getMeasuredHeight();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
			params.height = h;
			mViewPager.setLayoutParams(params);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cover_fast_bos:
			// Same side rule as dealData: an empty or '0' GoodsNum means closing a short.
			if (TextUtils.isEmpty(positionvo.GoodsNum)
					|| positionvo.GoodsNum.equals("0")) {
				num = positionvo.RhNumber;
				// 一键平空
				type = 2;
			} else {
				// 一键平多
				num = positionvo.GoodsNum;
				type = 3;
			}
			buySellDialog = new BuySellDialog(context, R.style.MyDialog,
					R.layout.dialog_buy_or_sell, new OnClickListener() {
						// Set on the first confirm, so each dialog instance sends at most one
						// close request.
						private boolean isCoverPos;

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.tv_action:
								buySellDialog.dismiss();
								if (!isCoverPos) {
									isCoverPos = true;
									postFastCoverBill(positionvo);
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

	/**
	 * Sends a market-price close for the given position: 'B' with RhNumber when GoodsNum is empty
	 * or '0', otherwise 'S' with GoodsNum. The sign concatenates '2', the user id, the temporary
	 * password, buyorsal, the ware id, the quantity, the local IP address, the timespan and
	 * AppConfig.sKey, in that order.
	 */
	private void postFastCoverBill(final Positionvo positionvo) {
		if (positionvo == null) {
			return;
		}
		final String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		map.put("timespan", timespan);
		map.put("exchangeid", "2");
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		String buysale = null;
		String num = null;
		if (TextUtils.isEmpty(positionvo.GoodsNum)
				|| positionvo.GoodsNum.equals("0")) {
			// 空仓
			buysale = "B"; // buy
			num = positionvo.RhNumber;
		} else {
			// 多仓
			buysale = "S";
			num = positionvo.GoodsNum;
		}
		map.put("buyorsal", buysale);
		map.put("num", num);
		map.put("wareid", positionvo.WareId);
		final String ipaddress = Utils.getLocalIpAddress();
		map.put("ipaddress", ipaddress);
		String sSource = "2" + sp.getUserId()
				+ sp.getTempPasswd() + buysale + positionvo.WareId + num
				+ ipaddress + timespan + AppConfig.sKey;
		map.put("sign", CipherUtil.generatePassword(sSource));
		MyRequest postRequest = new MyRequest(Method.GET, "api/marketprice",
				new Listener<String>() {
					@Override
					public void onResponse(String jsonString) {
						try {
							JSONObject jsonObject = new JSONObject(jsonString);
							String result = jsonObject.getString("Result");
							// On success the data block is hidden at once, then every registered
							// RefreshPosAEntrust listener, this fragment included, reloads with
							// the current code.
							if (result.equals("1")) {
								llNodata.setVisibility(View.VISIBLE);
								rlDataBlock.setVisibility(View.GONE);
								if (RefreshPosAEntrust.mPosAEntrusts != null) {
									for (int i = 0; i < RefreshPosAEntrust.mPosAEntrusts
											.size(); i++) {
										RefreshPosAEntrust.mPosAEntrusts.get(i)
												.refreshPosAEntrust(code);
									}
								}
								Toast.makeText(context, "委托已生成",
										Toast.LENGTH_SHORT).show();

							} else {
								// Outstanding opposite-side orders are counted: SaleTrust for a
								// long, BuyTrust for a short. When there are any and the error
								// code matches the one checked below, a fixed message asking the
								// user to cancel orders before closing replaces the server's Msg.
								int trustNum;
								if (positionvo.isBuy) {
									trustNum = positionvo.SaleTrust;
								} else {
									trustNum = positionvo.BuyTrust;
								}
								if (jsonObject.getString("errorCode").equals(
										"3089")
										&& trustNum > 0) {
									Toast.makeText(context,
											"您的资金不足,请撤销委托单后再平仓",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context,
											jsonObject.getString("Msg"),
											Toast.LENGTH_SHORT).show();
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					/**
					 * 获取持仓信息
					 */
					private void getNetPos() {
						Map<String, String> map = new HashMap<String, String>();
						String posTimespan = Utils.getTimespan();
						map.put("timespan", posTimespan);
						map.put("exchangeid", "2");
						map.put("userid", sp.getUserId());
						map.put("temppass", sp.getTempPasswd());
						map.put("WareId", "");
						String sSource = "2" + sp.getUserId()
								+ sp.getTempPasswd() + posTimespan
								+ AppConfig.sKey;
						map.put("sign", CipherUtil.generatePassword(sSource));
						MyRequest postRequest = new MyRequest(Method.GET,
								"api/position", new Listener<String>() {
									@Override
									public void onResponse(String json) {
										try {
											JSONObject jsonObject = new JSONObject(
													json);
											if (jsonObject.getString("Result")
													.equals("1")) {
												parseJSON.clear();
												parseJSON = new PositionParse()
														.parseJSON(json);
												if (parseJSON.size() == 0) {
													llNodata.setVisibility(View.VISIBLE);
													rlDataBlock.setVisibility(View.GONE);
												} else {
													llNodata.setVisibility(View.GONE);
													rlDataBlock.setVisibility(View.VISIBLE);
												}
											} else {
												Toast.makeText(
														context,
														new JSONObject(json)
																.getString("Msg"),
														Toast.LENGTH_SHORT)
														.show();
											}

										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
									}
								}, map, true);
						requestQueue.add(postRequest);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Unlike getData, a network failure here shows the network tip string.
						Toast.makeText(context, R.string.net_tip, Toast.LENGTH_SHORT).show();
					}
				}, map, true);
		requestQueue.add(postRequest);
	}

	/**
	 * Updates the price and profit without a request, reusing the average price and quantity
	 * already shown.
	 */
	public void refreshPrice(String newPrice) {
		setData(newPrice);
	}

	@Override
	public void refreshMoney() {
		getData(code);
	}

	/**
	 * Reloads and also replaces the stored code with the one passed in.
	 */
	@Override
	public void refreshPosAEntrust(String code) {
		getData(code);
		
	}

}
