/*
 * Binds a list of Positionvo rows to list items showing side, quantity, average price, cost,
 * latest price and floating profit coloured by sign, and lets the user close a row through a
 * dialog. Tapping a row's quick-close view opens a BuySellDialog. Confirming it calls
 * postFastCoverBill, which signs and sends a request through requestQueue. On Result "1" it
 * reloads positions, swaps parseJSON and shows either myListView or llEmpty. postCover follows the
 * same sign, send and reload path against other endpoints, and also feeds countPAL. getKindInfo
 * fetches a quote and writes a price range and the latest price into nearby views. Every side
 * decision uses the same test: a non-empty GoodsNum other than "0" is a buy holding closed with
 * "S"; otherwise RhNumber is closed with "B".
 */
package com.velvaren.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.BuySellDialog;
import com.velvaren.group.entity.Positionvo;
import com.velvaren.group.entity.StockInfovo;
import com.velvaren.group.fragment.DemoPostionChildFragment;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.PositionParse;
import com.velvaren.group.parse.StockInfoParse;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A successful reload first clears the current list in place and then swaps in a newly parsed one,
 * so a list handed to the constructor or setList is left empty afterwards.
 */
public class DemoChildPostionNewAdapter extends BaseAdapter {

	/**
	 * Rows are read by index from this list by getCount, getItem and getView, so it must be
	 * non-null before the adapter is attached.
	 */
	private List<Positionvo> parseJSON;
	private Context context;

	private LayoutInflater mInflater;

	/**
	 * Shared across calls, but getView reassigns it before every use, so it only ever holds the
	 * holder of the row being bound.
	 */
	ViewHolder holder = null;

	LinearLayout llEmpty;
	MyListView myListView;

	/**
	 * Optional total-profit label. countPAL writes to it, and the postCover reload calls countPAL
	 * only when this is non-null.
	 */
	TextView tvPal;
	Boolean isShowLostWin = true;

	private StockInfovo mStockInfovo;
	public SharePreferenceUtil sp;

	private int oldPostion;

	private DisplayMetrics mDisplayMetrics;
	private RequestQueue requestQueue;
	/**
	 * Mode handed to BuySellDialog. Each tap overwrites it (3 for buy holdings, 2 otherwise) just
	 * before the dialog is built, so the constructor value only lasts until the first tap.
	 */
	private int type;
	DemoPostionChildFragment demoPostionChildFragment;

	public DemoChildPostionNewAdapter(List<Positionvo> parseJSON,
			Context context, SharePreferenceUtil sp, MyListView myListView,
			LinearLayout llEmpty, int type,
			DemoPostionChildFragment demoPostionChildFragment) {
		this.parseJSON = parseJSON;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.llEmpty = llEmpty;
		this.myListView = myListView;
		this.sp = sp;
		this.mDisplayMetrics = context.getResources().getDisplayMetrics();
		// Every request this adapter sends, including the reloads inside callbacks, is added to
		// this queue.
		requestQueue = new MyRequestQueue().getRequestQueue(0, context);
		this.type = type;
		this.demoPostionChildFragment = demoPostionChildFragment;
	}

	@Override
	public int getCount() {
		return parseJSON.size();
	}

	@Override
	public Positionvo getItem(int position) {
		return parseJSON.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are inflated and looked up once per new item view, then recovered from the tag
		// when the list recycles the view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.demo_positions_new_item,
					null);

			holder.tv_sell1 = (TextView) convertView.findViewById(R.id.tv_sell);
			holder.sellRange = (TextView) convertView
					.findViewById(R.id.tv_sell_range);
			holder.sellPrecen = (TextView) convertView
					.findViewById(R.id.tv_sell_precen);
			// tvCoverFast and tv_cover_fast_bos refer to the same view; only tvCoverFast receives
			// the click listener below.
			holder.tvCoverFast = (TextView) convertView
					.findViewById(R.id.tv_cover_fast_bos);
			holder.sellKind = (TextView) convertView
					.findViewById(R.id.tv_sell_kind);
			holder.coverNum = (TextView) convertView
					.findViewById(R.id.tv_pos_num);
			holder.leastPrice = (TextView) convertView
					.findViewById(R.id.tv_now_price);

			holder.coverNum = (TextView) convertView
					.findViewById(R.id.tv_pos_num);
			holder.avgPrice = (TextView) convertView
					.findViewById(R.id.tv_avg_price);
			holder.posCost = (TextView) convertView
					.findViewById(R.id.tv_pos_cost);

			holder.tv_cover_fast_bos= (TextView) convertView
					.findViewById(R.id.tv_cover_fast_bos);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// isBuy is stored on the row itself so the failure handler in postFastCoverBill can later
		// choose SaleTrust or BuyTrust. For example, GoodsNum "5" shows 5, BavgPrice and "买";
		// GoodsNum "0" or empty shows RhNumber, SavgPrice and "卖".
		final Positionvo positionvo = parseJSON.get(position);
		if (!TextUtils.isEmpty(positionvo.GoodsNum)
				&& !positionvo.GoodsNum.equals("0")) {
			positionvo.isBuy = true;
			holder.coverNum.setText(positionvo.GoodsNum);
			// 均价
			holder.avgPrice.setText(Utils.decimal2B(positionvo.BavgPrice));
			holder.tv_sell1.setText("买");
			holder.tv_sell1.setBackgroundResource(R.drawable.option_rise);
			// 金额
			holder.posCost.setText(Utils.decimal2B((Double.parseDouble(positionvo.ConsulTcost))+""));
		} else {
			positionvo.isBuy = false;
			holder.coverNum.setText(positionvo.RhNumber);
			// 均价
			holder.avgPrice.setText(Utils.decimal2B(positionvo.SavgPrice));
			holder.tv_sell1.setText("卖");
			holder.tv_sell1.setBackgroundResource(R.drawable.option_fall);
			// 金额
			holder.posCost.setText(Utils.decimal2B((Double.parseDouble(positionvo.ConsulTcost))+""));
		}

		holder.sellKind.setText(positionvo.WareName + positionvo.WareId);
		holder.leastPrice.setText(Utils.decimal2B(positionvo.NewPrice));
		// A null Consultflat counts as 0 and gives gray text. A positive value gives red and a
		// negative value gives green; both profit views always share one colour.
		double Consultflat = Double.parseDouble((positionvo.Consultflat == null ? "0"
				: positionvo.Consultflat));
		if (Consultflat > 0) {
			holder.sellRange.setTextColor(context.getResources().getColor(
					R.color.red_text));
			holder.sellPrecen.setTextColor(context.getResources().getColor(
					R.color.red_text));
		} else if (Consultflat < 0) {
			holder.sellRange.setTextColor(context.getResources().getColor(
					R.color.green_text));
			holder.sellPrecen.setTextColor(context.getResources().getColor(
					R.color.green_text));
		} else {
			holder.sellRange.setTextColor(context.getResources().getColor(
					R.color.gray_text));
			holder.sellPrecen.setTextColor(context.getResources().getColor(
					R.color.gray_text));
		}

		holder.sellRange.setText(Utils.decimal2B(positionvo.Consultflat));
		// FlatScale is taken as a fraction and scaled by 100: "0.5" becomes 50.0, is formatted by
		// decimal2B, and then gets "%" appended.
		holder.sellPrecen.setText(Utils.decimal2B(Double
				.parseDouble(positionvo.FlatScale) * 100 + "")
				+ "%");

		// A new listener is set on every bind and captures this position's row, so a recycled view
		// always acts on the row it currently shows.
		holder.tvCoverFast.setOnClickListener(new OnClickListener() {
			private BuySellDialog buySellDialog;
			private String num;

			@Override
			public void onClick(View v) {

				if (!TextUtils.isEmpty(positionvo.GoodsNum)
						&& !positionvo.GoodsNum.equals("0")) {
					num = positionvo.GoodsNum;
					type = 3;
				} else {
					num = positionvo.RhNumber;
					type = 2;
				}

				buySellDialog = new BuySellDialog(context, R.style.MyDialog,
						R.layout.dialog_buy_or_sell, new OnClickListener() {
							// Per-dialog flag: repeated taps on tv_action send at most one close
							// request. Each tap on the row builds a fresh dialog, so the flag
							// starts false again.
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
			}
		});

		return convertView;
	}

	/**
	 * Holds the item's TextViews so findViewById runs only when an item view is first inflated.
	 */
	class ViewHolder {
		private TextView sellKind;
		private TextView coverNum;
		private TextView leastPrice;
		private TextView avgPrice;
		private TextView posCost;// 持仓成本
		TextView sellRange;
		TextView sellPrecen;
		private TextView tv_sell1;
		public TextView tv_cover_fast_bos;
		public TextView tvCoverFast;
	}

	/**
	 * Does nothing for a null row. Otherwise it closes the whole quantity of the row on the side
	 * opposite the holding, with price and type both "0". The response handler either reloads
	 * positions or reports the server's reason.
	 */
	private void postFastCoverBill(Positionvo positionvo) {
		final Positionvo positionvoFinal = positionvo;
		if (positionvoFinal != null) {
			String timespan = Utils.getTimespan();
			Map<String, String> params = new HashMap<String, String>();
			params.put("userid", sp.getUserId());
			String buyorsal;
			String num;
			if (!TextUtils.isEmpty(positionvoFinal.GoodsNum)
					&& !positionvoFinal.GoodsNum.equals("0")) {
				buyorsal = "S";
				num = positionvoFinal.GoodsNum;
			} else {
				buyorsal = "B";
				num = positionvoFinal.RhNumber;
			}
			params.put("buyorsal", buyorsal);
			params.put("wareid", positionvoFinal.WareId);
			params.put("price", "0");
			params.put("num", num);
			params.put("type", "0");
			params.put("timespan", timespan);
			// 生成签名：userid + buyorsal + wareid + price + num + type +
			// timespan + key
			String sign = CipherUtil.generatePassword(sp.getUserId() + ""
					+ buyorsal + positionvoFinal.WareId + "0" + num + "0"
					+ timespan + AppConfig.sKey);
			params.put("sign", sign);

			MyRequest postRequest = new MyRequest(Method.GET,
					"api/simulation/buysale",
					new Response.Listener<String>() {

						@Override
						public void onResponse(String s) {
							try {
								JSONObject jsonObject = new JSONObject(s);
								// A missing Result, errorCode or Msg key throws JSONException.
								// That is caught below and only printed, so the user sees no
								// toast.
								if (jsonObject.getString("Result").equals("1")) {
									// 如果成功了，刷新持仓
									getNetPos();// 刷新持仓
									Toast.makeText(context, "委托已生成",
											Toast.LENGTH_SHORT).show();
								} else {

									// Pending orders on the closing side (SaleTrust for buy rows,
									// BuyTrust for sell rows) decide the message. With errorCode
									// "3089" and at least one pending order, a fixed prompt to
									// cancel orders first is shown; otherwise the server's Msg is
									// shown.
									int tradeSaleNum;
									if (positionvoFinal.isBuy) {
										tradeSaleNum = positionvoFinal.SaleTrust;
									} else {
										tradeSaleNum = positionvoFinal.BuyTrust;
									}
									if ((jsonObject.getString("errorCode")
											.equals("3089"))
											&& tradeSaleNum > 0) {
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

						// Reloads simulated positions. Its signature covers only userid, timespan
						// and the key, matching the two parameters sent.
						private void getNetPos() {
							Map<String, String> params = new HashMap<String, String>();
							String timespan = Utils.getTimespan();
							params.put("timespan", timespan);
							params.put("userid", sp.getUserId());
							StringBuilder stringBuilder = new StringBuilder();
							stringBuilder.append(sp.getUserId());
							stringBuilder.append(timespan);
							stringBuilder.append(AppConfig.sKey);
							String generatePassword = CipherUtil
									.generatePassword(stringBuilder.toString());
							params.put("sign", generatePassword);
							MyRequest postRequest = new MyRequest(
									Method.GET,
									"api/simulation/myposition",
									new Response.Listener<String>() {
										@Override
										public void onResponse(
												String jsoStringn) {

											try {
												JSONObject jsonObject = new JSONObject(
														jsoStringn);
												if (jsonObject.getString(
														"Result").equals("1")) {

													// The old list is cleared before being replaced.
													// When the new list is empty, the list view is
													// hidden and llEmpty shown without notifying;
													// otherwise the adapter is notified so rows rebind.
													parseJSON.clear();

													parseJSON = new PositionParse()
															.parseJSON(jsoStringn);
													if (parseJSON.size() == 0) {
														myListView
																.setVisibility(View.GONE);
														llEmpty.setVisibility(View.VISIBLE);
													} else {
														myListView
																.setVisibility(View.VISIBLE);
														llEmpty.setVisibility(View.GONE);
														notifyDataSetChanged();
													}
												} else {
													Toast.makeText(
															context,
															new JSONObject(
																	jsoStringn)
																	.getString("Msg"),
															Toast.LENGTH_SHORT)
															.show();
												}

											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}, new Response.ErrorListener() {

										// Reload failures are ignored, so the list keeps showing
										// its previous rows.
										@Override
										public void onErrorResponse(
												VolleyError arg0) {

										}
									}, params);

							requestQueue.add(postRequest);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							// Connectivity failures get the no-network tip and any other failure
							// gets the generic one. Both casts require context to be a
							// BaseActivity.
							if (arg0 instanceof NetworkError
									|| arg0 instanceof NoConnectionError) {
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

	/**
	 * Places a close order on the side opposite the holding at a caller-given price and quantity.
	 * It sends exchangeid "2", the temporary password and the local IP, and signs them in the
	 * order given below. When isAddEntrust is true, errorCode "3089" gets the fixed cancel-orders
	 * prompt instead of the server's Msg. A success reloads from api/position and recomputes the
	 * profit total.
	 */
	private void postCover(Positionvo positionvo, String oldNum,
			String newPrice, Boolean isAddEntrust) {
		final Boolean isAddEntrustFinal = isAddEntrust;
		final Positionvo positionvoFinal = positionvo;
		String timespan = Utils.getTimespan();
		Map<String, String> params = new HashMap<String, String>();
		params.put("timespan", timespan);
		params.put("exchangeid", "2");
		params.put("userid", sp.getUserId());
		params.put("temppass", sp.getTempPasswd());
		String buyorsal;
		if (!TextUtils.isEmpty(positionvoFinal.GoodsNum)
				&& !positionvoFinal.GoodsNum.equals("0")) {
			buyorsal = "S";
		} else {
			buyorsal = "B";
		}
		params.put("buyorsal", buyorsal);
		params.put("num", oldNum);
		params.put("ipaddress", Utils.getLocalIpAddress());
		params.put("wareid", positionvoFinal.WareId);

		params.put("price", newPrice);
		// 生成签名：exchangeid + userid + temppass + buyorsal + wareid + price +
		// num + ip + timespan + key
		String sign = CipherUtil.generatePassword("2"
				+ sp.getUserId() + sp.getTempPasswd() + buyorsal
				+ positionvoFinal.WareId + newPrice + oldNum
				+ Utils.getLocalIpAddress() + timespan + AppConfig.sKey);
		params.put("sign", sign);

		MyRequest postRequest = new MyRequest(Method.GET,
				"api/fixedprice", new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					if (jsonObject.getString("Result").equals("1")) {
						Toast.makeText(context, "委托已生成", Toast.LENGTH_SHORT)
						.show();
						// 如果成功了，刷新持仓
						getNetPos();// 刷新持仓
					} else if (isAddEntrustFinal
							&& jsonObject.getString("errorCode").equals(
									"3089")) {
						Toast.makeText(context, "您的资金不足,请撤销委托单后再平仓",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, jsonObject.getString("Msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			private void getNetPos() {
				Map<String, String> params = new HashMap<String, String>();
				String posTimespan = Utils.getTimespan();
				params.put("timespan", posTimespan);
				params.put("exchangeid", "2");
				params.put("userid", sp.getUserId());
				params.put("temppass", sp.getTempPasswd());
				// WareId is sent empty and is not part of the signature.
				params.put("WareId", "");
				// 生成签名：exchangeid + userid + temppass + timespan + key
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append("2");
				stringBuilder.append(sp.getUserId());
				stringBuilder.append(sp.getTempPasswd());
				stringBuilder.append(posTimespan);
				stringBuilder.append(AppConfig.sKey);
				String generatePassword = CipherUtil
						.generatePassword(stringBuilder.toString());
				params.put("sign", generatePassword);
				MyRequest postRequest = new MyRequest(Method.GET,
						"api/position",
						new Response.Listener<String>() {
					@Override
					public void onResponse(String jsoStringn) {

						try {
							JSONObject jsonObject = new JSONObject(
									jsoStringn);
							if (jsonObject.getString("Result").equals(
									"1")) {
								parseJSON.clear();

								parseJSON = new PositionParse()
								.parseJSON(jsoStringn);
								// Sums profit over the reloaded rows, when a tvPal is set.
								if (tvPal != null) {
									countPAL(parseJSON);
								}
								if (parseJSON.size() == 0) {
									myListView
									.setVisibility(View.GONE);
									llEmpty.setVisibility(View.VISIBLE);
								} else {
									myListView
									.setVisibility(View.VISIBLE);
									llEmpty.setVisibility(View.GONE);
									notifyDataSetChanged();
								}
							} else {
								Toast.makeText(
										context,
										new JSONObject(jsoStringn)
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
					public void onErrorResponse(VolleyError arg0) {

					}
				}, params, new boolean[] { true });

				requestQueue.add(postRequest);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (arg0 instanceof NetworkError
						|| arg0 instanceof NoConnectionError) {
					((BaseActivity) context)
							.showShortToast(R.string.no_net_tip);
				} else {
					((BaseActivity) context)
							.showShortToast(R.string.net_tip);
				}
			}
		}, params, new boolean[] { true });

		requestQueue.add(postRequest);
	}

	/**
	 * Adds up Consultflat across rows and writes the formatted sum to tvPal, so tvPal must be set
	 * before this runs. For example, "1.5", null and "-0.5" give 1.0. An empty list writes the
	 * formatted value of 0.0.
	 */
	public void countPAL(List<Positionvo> parseJSON) {
		double tatalPAL = 0;
		for (int i = 0; i < parseJSON.size(); i++) {
			Positionvo positionvo = parseJSON.get(i);
			// As in getView, a null Consultflat counts as 0.
			double PAL = Double.parseDouble(positionvo.Consultflat == null ? "0"
					: positionvo.Consultflat);
			tatalPAL += PAL;
		}
		tvPal.setText(Utils.decimal2B(tatalPAL + ""));
	}

	/**
	 * Requests a realtime quote for wareCode and keeps the first result in mStockInfovo. v's
	 * grandparent must be a ViewGroup that contains tv_price_range and et_price. An empty result
	 * list throws IndexOutOfBoundsException, which the JSONException handler does not catch.
	 */
	public void getKindInfo(String wareCode, View v, final Positionvo positionvo) {
		final View vl = v;
		Map<String, String> params = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		params.put("timespan", timespan);
		params.put("stockCodes", wareCode);
		String sign = CipherUtil.generatePassword(wareCode + timespan
				+ AppConfig.sKey);
		params.put("sign", sign);

		MyRequest postRequest = new MyRequest(Method.GET,
				"api/WsData/GetRealtimeDay",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {

						try {
							JSONObject jsonObject = new JSONObject(s);
							if (jsonObject.getString("Result").equals("1")) {
								List<StockInfovo> stockInfo = new StockInfoParse()
								.parseJSON(s);
								mStockInfovo = stockInfo.get(0);

								ViewGroup vg = (ViewGroup) vl.getParent()
										.getParent();
								TextView tvPriceRange = (TextView) vg
										.findViewById(R.id.tv_price_range);
								TextView postPrice = (TextView) vg
										.findViewById(R.id.et_price);
								double lastClose = Double
										.parseDouble(mStockInfovo.LastClose);

								// With lastClose 10, the range text is decimal2B of 9.3 and of
								// 10.7 joined by "-".
								tvPriceRange
								.setText(Utils.decimal2B(0.93
										* lastClose + "")
										+ "-"
										+ Utils.decimal2B(1.07
												* lastClose + ""));
								postPrice.setText(mStockInfovo.NewPrice);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				}, params);

		requestQueue.add(postRequest);
	}

	/**
	 * Stores the caller's list reference as-is and rebinds every visible row.
	 */
	public void setList(List<Positionvo> positionvoList2) {
		parseJSON = positionvoList2;
		notifyDataSetChanged();
	}

	/**
	 * Returns the index of the first row whose expand flag is set, or -1 when no row is expanded
	 * or the list is empty.
	 */
	public int getExpandIndex() {
		int postion = -1;
		for (int i = 0; i < parseJSON.size(); i++) {
			if (parseJSON.get(i).expand) {
				postion = i;
				break;
			}
		}
		return postion;
	}
}
