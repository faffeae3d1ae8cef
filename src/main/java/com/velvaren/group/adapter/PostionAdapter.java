/*
 * Renders a list of open trading positions, where each row can expand into a panel for closing the
 * position at a chosen price and quantity. getView binds each row and attaches its click
 * listeners. Tapping a row header keeps at most one row expanded, resizes the list to its full
 * content height, and fetches a realtime quote through getKindInfo; the price step buttons read
 * that quote. Confirming the close dialog calls postCover, which posts a signed order and, on
 * success, reloads all positions, recomputes the total in tvPal and switches between the list and
 * the empty placeholder. All rows share the parseJSON list, its expand flags, oldPostion and
 * mStockInfovo.
 */
package com.velvaren.group.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.trade.StopWinLossActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.BuySellDialog;
import com.velvaren.group.entity.Positionvo;
import com.velvaren.group.entity.StockInfovo;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.PositionParse;
import com.velvaren.group.parse.StockInfoParse;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.MyListView;
import com.velvaren.group.view.StretchPanel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are addressed only by their index into parseJSON. The context is used to show toasts,
 * resolve colours and start activities.
 */
public class PostionAdapter extends BaseAdapter {

	/**
	 * The backing list. getView writes isBuy into its elements and the header click writes expand;
	 * a successful reload replaces this reference with a newly parsed list.
	 */
	private List<Positionvo> parseJSON;
	private Context context;
	private LayoutInflater mInflater;

	/**
	 * Supplies the user id and temporary password that go into both the fields and the sign of
	 * every trading request.
	 */
	public SharePreferenceUtil sp;
	private DisplayMetrics mDisplayMetrics;

	/**
	 * One queue per adapter, obtained from MyRequestQueue with argument 0. The order, reload and
	 * quote requests all go on it.
	 */
	private RequestQueue requestQueue;
	/**
	 * Quote of the row whose header was tapped most recently, shared by the price buttons of every
	 * row. It stays null until the first quote arrives, so until then the price buttons do
	 * nothing.
	 */
	private StockInfovo mStockInfovo;

	MyListView myListView;
	/**
	 * Reassigned on every getView call. The listeners capture the row's positionvo and look up
	 * views through their parent, so they do not depend on this field.
	 */
	ViewHolder holder = null;
	TextView tvPal;
	LinearLayout llEmpty;
	/**
	 * Index of the row last opened from its header, or -1 after that row was collapsed. As an int
	 * field it starts at 0.
	 */
	private int oldPostion;
	/**
	 * 是否显示止盈止损
	 */
	Boolean isShowLostWin = true;
	/**
	 * Leaves myListView, tvPal and llEmpty null. The header click handler and the reload after a
	 * close both read them.
	 */
	public PostionAdapter(List<Positionvo> parseJSON, Context context,
			SharePreferenceUtil sp) {
		this.parseJSON = parseJSON;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.sp = sp;
		this.mDisplayMetrics = context.getResources().getDisplayMetrics();
		requestQueue = new MyRequestQueue().getRequestQueue(0, context);

	}

	/**
	 * Adds the list being sized, the text view that shows the total and the empty placeholder.
	 * isShowLostWin keeps its default of true.
	 */
	public PostionAdapter(List<Positionvo> parseJSON, Context context,
			SharePreferenceUtil sp, MyListView listView, TextView tvPal,
			LinearLayout llEmpty) {
		this.parseJSON = parseJSON;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.sp = sp;
		this.myListView = listView;
		this.tvPal = tvPal;
		this.mDisplayMetrics = context.getResources().getDisplayMetrics();
		requestQueue = new MyRequestQueue().getRequestQueue(0, context);
		this.llEmpty = llEmpty;
	}

	/**
	 * Only Boolean.FALSE hides the stop-win/loss button; true and null both leave it visible.
	 */
	public PostionAdapter(List<Positionvo> parseJSON, Context context,
			SharePreferenceUtil sp, MyListView listView, TextView tvPal,
			LinearLayout llEmpty, Boolean isShowLostWin) {
		this.parseJSON = parseJSON;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.sp = sp;
		this.myListView = listView;
		this.tvPal = tvPal;
		this.mDisplayMetrics = context.getResources().getDisplayMetrics();
		requestQueue = new MyRequestQueue().getRequestQueue(0, context);
		this.llEmpty = llEmpty;
		this.isShowLostWin = isShowLostWin;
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
		// Every row reports id 0, so nothing can tell rows apart by id, only by position.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// View lookups run once per inflated row and are cached in its tag; recycled rows reuse
		// the cached holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.positions_child, null);
			holder.tv_sell1 = (TextView) convertView.findViewById(R.id.tv_sell);
			holder.sellKind = (TextView) convertView
					.findViewById(R.id.tv_sell_kind);
			holder.sellRange = (TextView) convertView
					.findViewById(R.id.tv_sell_range);
			holder.sellPrecen = (TextView) convertView
					.findViewById(R.id.tv_sell_precen);
			holder.cover = (TextView) convertView.findViewById(R.id.tv_cover);

			holder.tv_brs = (TextView) convertView.findViewById(R.id.tv_brs);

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

			holder.stopWinLost = (TextView) convertView
					.findViewById(R.id.tv_stop_win_lost);

			holder.consultMarkval = (TextView) convertView
					.findViewById(R.id.tv_consult_markval);
			holder.tv_bos_num = (TextView) convertView
					.findViewById(R.id.tv_bos_num);

			holder.tv_bos_price = (TextView) convertView
					.findViewById(R.id.tv_bos_price);
			holder.tv_price_range = (TextView) convertView
					.findViewById(R.id.tv_price_range);
			holder.et_price = (EditText) convertView
					.findViewById(R.id.et_price);
			holder.et_sell_num = (EditText) convertView
					.findViewById(R.id.et_sell_num);

			holder.iv_price_decrease = (ImageView) convertView
					.findViewById(R.id.iv_price_decrease);

			holder.iv_price_add = (ImageView) convertView
					.findViewById(R.id.iv_price_add);
			holder.iv_num_decrease = (ImageView) convertView
					.findViewById(R.id.iv_num_decrease);

			holder.iv_num_add = (ImageView) convertView
					.findViewById(R.id.iv_num_add);
			holder.iv_arrow = (ImageView) convertView
					.findViewById(R.id.iv_arrow);

			holder.hide_block = (LinearLayout) convertView
					.findViewById(R.id.hide_block);
			holder.ll_cover = (LinearLayout) convertView
					.findViewById(R.id.ll_cover);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so that every listener below acts on this row's object and not on
		// whatever the recycled view shows later.
		final Positionvo positionvo = parseJSON.get(position);


		// The expand flag, set by the header click, decides whether the close panel is shown and
		// which arrow appears.
		if (positionvo.expand) {
			holder.hide_block.setVisibility(View.VISIBLE);
			holder.iv_arrow.setImageResource(R.drawable.arrow_up);
		} else {
			holder.hide_block.setVisibility(View.GONE);
			holder.iv_arrow.setImageResource(R.drawable.arrow_down);
		}

		// An empty or "0" GoodsNum marks a sell row: it shows RhNumber and SavgPrice, and its
		// close button buys back. Any other value marks a buy row whose close button sells.
		if (TextUtils.isEmpty(positionvo.GoodsNum)
				|| positionvo.GoodsNum.equals("0")) {// 非买
			positionvo.isBuy = false;
			holder.coverNum.setText(positionvo.RhNumber);
			holder.avgPrice.setText(Utils.decimal2B(positionvo.SavgPrice));
			holder.tv_sell1.setText("卖");
			holder.tv_sell1.setBackgroundResource(R.drawable.option_fall);
			holder.tv_bos_price.setText("买入价格");
			holder.tv_bos_num.setText("买入数量");
			holder.tv_brs.setText("平仓买入");
			holder.tv_brs.setBackgroundResource(R.drawable.common_red_solid_sele);
			// Cost is ConsulTcost × (1 − 0.0016); for example, 1000 gives 1000 − 1.6 = 998.4.
			holder.posCost.setText(Utils.decimal2B((Double
					.parseDouble(positionvo.ConsulTcost) - Double
					.parseDouble(positionvo.ConsulTcost) * 0.0016) + ""));

		} else {
			positionvo.isBuy = true;
			holder.coverNum.setText(positionvo.GoodsNum);
			holder.avgPrice.setText(Utils.decimal2B(positionvo.BavgPrice));
			holder.tv_sell1.setText("买");
			holder.tv_sell1.setBackgroundResource(R.drawable.option_rise);
			holder.tv_bos_price.setText("卖出价格");
			holder.tv_bos_num.setText("卖出数量");
			holder.tv_brs.setText("平仓卖出");
			holder.tv_brs
					.setBackgroundResource(R.drawable.common_green_solid_sele);
			// Cost is ConsulTcost × (1 + 0.0016); for example, 1000 gives 1001.6.
			holder.posCost.setText(Utils.decimal2B((Double
					.parseDouble(positionvo.ConsulTcost) + Double
					.parseDouble(positionvo.ConsulTcost) * 0.0016) + ""));

		}

		holder.sellKind.setText(positionvo.WareName + positionvo.WareId);
		holder.leastPrice.setText(Utils.decimal2B(positionvo.NewPrice));

		// The sign of Consultflat sets both P&L colours: positive is red, negative is green and
		// zero is gray. A non-numeric value makes parseDouble throw.
		double Consultflat = Double.parseDouble(positionvo.Consultflat);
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
		holder.sellPrecen.setText(positionvo.FlatScale + "%");

		holder.tv_brs.setOnClickListener(new OnClickListener() {
			// These fields belong to each row's listener instance and are recomputed on every tap.
			private int Trust;
			private int num;
			private int type;
			
			private BuySellDialog buySellDialog;
			private Boolean hasEntrust = false;
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(positionvo.GoodsNum)
						|| positionvo.GoodsNum.equals("0")) {// 非买

					Trust = positionvo.BuyTrust;
					// Free quantity is the quantity held minus the quantity already entrusted; for
					// example, RhNumber 10 with BuyTrust 4 gives 6. Type 2 or 3 tells the dialog
					// which side it is showing.
					num = Integer.parseInt(positionvo.RhNumber) - positionvo.BuyTrust;
					type = 2;
				} else {
					Trust = positionvo.SaleTrust;
					num = Integer.parseInt(positionvo.GoodsNum) - positionvo.SaleTrust;
					type = 3;
				}
				// The quantity and price fields are found through the button's parent, so the
				// layout must keep them in the same ViewGroup as tv_brs.
				ViewGroup parent = (ViewGroup) v.getParent();
				TextView numTv = (TextView) parent
						.findViewById(R.id.et_sell_num);
				final String tnum = numTv.getText().toString();
				TextView priceTv = (TextView) parent.findViewById(R.id.et_price);
				final String price = priceTv.getText().toString();
				
				// hasEntrust is reset on each tap and set only when the requested quantity exceeds the free
				// quantity, with a negative free quantity counted as 0. With 6 free and 8
				// requested, any pending Trust marks the close as clashing with an existing
				// entrust.
				if (TextUtils.isEmpty(tnum)) {
					Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
					return;
				}
				hasEntrust = false;
				if( Integer.parseInt( tnum ) > (num > 0 ? num : 0) ){

					if(Trust != 0){
						hasEntrust = true;
					}else{
						hasEntrust = false;
					}
				}
				// Confirming with tv_action dismisses the dialog and then posts the price and
				// quantity read at the moment of the tap, so edits made while the dialog is open
				// are not sent.
				buySellDialog = new BuySellDialog(context, R.style.MyDialog,
						R.layout.dialog_buy_or_sell, new OnClickListener() {

							@Override
							public void onClick(View v) {
								switch (v.getId()) {
									case R.id.tv_action:
										buySellDialog.dismiss();
										postCover(positionvo, tnum,
												price,hasEntrust);
										break;
		
									default:
										break;
								}
		
							}
						}, type, new StockInfovo(positionvo.WareId,
								positionvo.WareName, price, tnum));
				buySellDialog.show();
			}
		});
		

		// Steps the price down by 0.01, but only while it stays above LastClose × 0.93. With
		// LastClose 10 the floor is 9.30, so 9.30 is refused and 10.50 becomes 10.49.
		holder.iv_price_decrease.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ViewGroup parent = (ViewGroup) v.getParent();

				TextView price = (TextView) parent
						.findViewById(R.id.et_price);
				// 取出价格的值
				String num = price.getText().toString();
				double priceDouble = Double.parseDouble( num);
				if (mStockInfovo == null) {
					return;
				}
				if (priceDouble - Double.parseDouble( mStockInfovo.LastClose) * 0.93 <= 0) {
					Toast.makeText(context, "不能低于最低价格",
							Toast.LENGTH_SHORT).show();

				} else {
					
					// Works in hundredths: 10.50 × 100 − 1 = 1049, and 1049 / 100 = 10.49.
					double tempPrice = priceDouble * 100 - 1;
					num = (tempPrice / 100)+"";

					// 设置新的价格
					price.setText(Utils.decimal2B(num));
				}
			}
		});

		holder.iv_price_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ViewGroup parent = (ViewGroup) v.getParent();

				TextView price = (TextView) parent
						.findViewById(R.id.et_price);
				// 取出价格的值
				String num = price.getText().toString();
				double priceDouble = Double.parseDouble( num);
				if (mStockInfovo == null) {
					return;
				}
				// The upper bound is LastClose × 1.07 from mStockInfovo. A price at or
				// above it is refused.
				if (Double.parseDouble( mStockInfovo.LastClose) * 1.07 - priceDouble <= 0) {
					Toast.makeText(context, "不能高于最高价格",
							Toast.LENGTH_SHORT).show();

				} else {
					
					// One hundredth up; with LastClose 10, 10.69 becomes 10.70, and a further tap
					// at 10.70 is refused.
					double tempPrice = priceDouble * 100 + 1;
					num = (tempPrice / 100)+"";

					// 设置新的价格
					price.setText(Utils.decimal2B(num));
				}
			}
		});

		// An empty field counts as 0, and the quantity stops at 0, so it never goes negative.
		holder.iv_num_decrease.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ViewGroup parent = (ViewGroup) v.getParent();

				TextView numTv = (TextView) parent
						.findViewById(R.id.et_sell_num);
				// 取出number的值
				String num = numTv.getText().toString();
				if (num.equals("")) {
					num = "0";
				}

				Integer parseDouble = Integer.parseInt(num);
				if (parseDouble != 0) {
					num = (parseDouble - 1) + "";

					// 设置新的数量
					((TextView) (parent.findViewById(R.id.et_sell_num)))
							.setText(num);
				}

			}
		});
		// There is no upper limit here; the quantity is compared with the free quantity only when
		// the close button is tapped.
		holder.iv_num_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ViewGroup parent = (ViewGroup) v.getParent();

				TextView numTv = (TextView) parent
						.findViewById(R.id.et_sell_num);
				// 取出number的值
				String num = numTv.getText().toString();
				if (num.equals("")) {
					num = "0";
				}
				Integer parseDouble = Integer.parseInt(num);
				num = (parseDouble + 1) + "";

				// 设置新的数量

				((TextView) (parent.findViewById(R.id.et_sell_num))).setText(num);
			}
		});

		holder.stopWinLost.setVisibility(Boolean.FALSE.equals(isShowLostWin) ? View.GONE : View.VISIBLE);
		holder.stopWinLost.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The position travels as an Intent extra, so Positionvo must be Serializable or
				// Parcelable.
				Intent intent = new Intent(context, StopWinLossActivity.class)
						.putExtra("positionvo", positionvo);
				context.startActivity(intent);
			}
		});

		holder.ll_cover.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int i;
				// Both branches run the same loop, which toggles this row and collapses all
				// others; they differ only in how oldPostion is kept. Tracing row 2 with
				// oldPostion 0: the first tap sets oldPostion to 2 and expands the row, and a
				// second tap finds it expanded, sets -1 and collapses it.
				if (oldPostion == position) {

					if (positionvo.expand)
						oldPostion = -1;

					for (i = 0; i < parseJSON.size(); i++) {
						if (position == i)
							parseJSON.get(position).expand = !(parseJSON
									.get(position).expand);
						else
							parseJSON.get(i).expand = false;
					}

				} else {

					oldPostion = position;

					for (i = 0; i < parseJSON.size(); i++) {
						if (position == i)
							parseJSON.get(position).expand = !(parseJSON
									.get(position).expand);
						else
							parseJSON.get(i).expand = false;
					}

				}

				// Rebuilds and measures every row unconstrained, then adds one divider between
				// each pair of rows. For example, three rows of 100 px with 2 px dividers give 300
				// + 2 × 2 = 304.
				int totalHeight = 0;
				for (i = 0; i < getCount(); i++) {
					View listItem = getView(i, null, myListView);
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
				ViewGroup.LayoutParams params = myListView.getLayoutParams();
				params.height = myListView.getDividerHeight()
						* (myListView.getCount() - 1) + totalHeight;
				myListView.setLayoutParams(params);

				// Redraws the rows so the panels follow the new expand flags.
				notifyDataSetChanged();

				// The quote is fetched on every header tap, including a tap that collapses the
				// row.
				getKindInfo(positionvo.WareId, v, positionvo);
			}
		});
		return convertView;
	}

	/**
	 * Sends the close order. The sign is CipherUtil.generatePassword over the request values
	 * concatenated in a fixed order with AppConfig.sKey, so changing any value or that order
	 * changes the sign.
	 */
	private void postCover(Positionvo positionvo, String num, String price,final Boolean hasEntrust) {


		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		map.put("timespan", timespan);
		map.put("exchangeid", "2");
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		String buyorsal;
		// Uses the same test as getView: buy rows send "S" and sell rows send "B".
		if (!TextUtils.isEmpty(positionvo.GoodsNum)
				&& !positionvo.GoodsNum.equals("0")) {
			buyorsal = "S";
		} else {
			buyorsal = "B";
		}
		map.put("buyorsal", buyorsal);
		map.put("num", num);
		map.put("ipaddress", Utils.getLocalIpAddress());
		map.put("wareid", positionvo.WareId);
		map.put("price", price);
		String key = "2" + sp.getUserId() + sp.getTempPasswd() + buyorsal
				+ positionvo.WareId + price + num + Utils.getLocalIpAddress()
				+ timespan + AppConfig.sKey;
		key = CipherUtil.generatePassword(key);
		map.put("sign", key);

		MyRequest postRequest = new MyRequest(0, "api/fixedprice",
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {

							JSONObject jsonObject = new JSONObject(response);

							// Result "1" confirms the entrust and triggers a reload. On failure,
							// if the quantity exceeded the free quantity while entrusts were
							// pending and the server returns the errorCode checked here, a message
							// asks the user to cancel entrusts first; otherwise the server's Msg
							// is shown.
							if (jsonObject.getString("Result").equals("1")) {
								Toast.makeText(context, "委托已生成",
										Toast.LENGTH_SHORT).show();
								getNetPos();
							} else {
								if (hasEntrust && jsonObject.getString("errorCode").equals("3089") ) {
								
									Toast.makeText(context, "您的资金不足,请撤销委托单后再平仓",
										Toast.LENGTH_SHORT).show();
								}else {
								Toast.makeText(context,
										jsonObject.getString("Msg"),
										Toast.LENGTH_SHORT).show();
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Reloads every position by sending an empty WareId. This sign covers only the
					// exchange id, user id, password, timespan and key.
					private void getNetPos() {
						Map<String, String> map = new HashMap<String, String>();
						String posTimespan = Utils.getTimespan();
						map.put("timespan", posTimespan);
						map.put("exchangeid", "2");
						map.put("userid", sp.getUserId());
						map.put("temppass", sp.getTempPasswd());
						map.put("WareId", "");
						String key = "2" + sp.getUserId() + sp.getTempPasswd()
								+ posTimespan + AppConfig.sKey;
						key = CipherUtil.generatePassword(key);
						map.put("sign", key);
						MyRequest postRequest = new MyRequest(0,
								"api/position", new Listener<String>() {
									@Override
									public void onResponse(String response) {
										try {

											JSONObject jsonObject = new JSONObject(
													response);

											if (jsonObject.getString("Result")
													.equals("1")) {

												// clear() empties the same
												// list object the adapter was given, so any caller
												// still holding it also sees it emptied. The total is
												// counted from the reloaded list.
												parseJSON.clear();
												// The total and the list/empty switch are both
												// recomputed from the newly parsed list.
												parseJSON = new PositionParse()
														.parseJSON(response);
												countPAL(parseJSON);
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
														new JSONObject(response)
																.getString("Msg"),
														Toast.LENGTH_SHORT)
														.show();
											}

										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}, new Response.ErrorListener() {
									// A failed reload shows nothing and leaves the list as it was.
									@Override
									public void onErrorResponse(
											VolleyError volleyError) {
										
									}
								}, map, new boolean[] { true });
						requestQueue.add(postRequest);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					
						Toast.makeText(context, "网络异常,委托未提交",
								Toast.LENGTH_SHORT).show();
					}
				}, map, new boolean[] { true });

		requestQueue.add(postRequest);
	}

	/**
	 * Sums Consultflat over the given list and shows it through decimal2B. For example, 12.5 and
	 * −3.2 give 9.3, and an empty list gives 0.
	 */
	public void countPAL(List<Positionvo> parseJSON) {
		double tatalPAL = 0;
		for (int i = 0; i < parseJSON.size(); i++) {
			
			double PAL = Double.parseDouble(parseJSON.get(i).Consultflat);
			tatalPAL += PAL;
		}

		tvPal.setText(Utils.decimal2B(tatalPAL + ""));
	}


	/**
	 * Requests the realtime quote for one code, signed over code, timespan and key. On success it
	 * stores the first result and shows decimal2B of LastClose × 0.93 and × 1.07 as the price
	 * range; LastClose 10 gives the values 9.3 and 10.7. It also fills the price field with
	 * NewPrice.
	 */
	public void getKindInfo(String code, final View v,
			final Positionvo positionvo) {
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("stockCodes", code);
		String key = code + timespan + AppConfig.sKey;
		key = CipherUtil.generatePassword(key);
		map.put("sign", key);

		MyRequest postRequest = new MyRequest(0,
				"api/WsData/GetRealtimeDay", new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {

							JSONObject jsonObject = new JSONObject(response);

							if (jsonObject.getString("Result").equals("1")) {
								StockInfoParse parse = new StockInfoParse();
								List<StockInfovo> stockInfovo = parse
										.parseJSON(response);
								// Overwrites the shared quote, so the price buttons on every row
								// check bounds against this row's LastClose.
								mStockInfovo = stockInfovo.get(0);
								// Climbs three levels up from the tapped header to reach the row
								// root, so the layout must keep ll_cover at that depth below
								// tv_price_range and et_price.
								ViewGroup parent = (ViewGroup) (v.getParent()
										.getParent().getParent());
								TextView tv_price_range = (TextView) parent
										.findViewById(R.id.tv_price_range);
								TextView et_price = (TextView) parent
										.findViewById(R.id.et_price);

								double parseDouble = Double
										.parseDouble(mStockInfovo.LastClose);
								tv_price_range
										.setText(Utils
												.decimal2B(parseDouble * 0.93
														+ "")
												+ "-"
												+ Utils.decimal2B(parseDouble
														* 1.07 + ""));

								et_price.setText(mStockInfovo.NewPrice);// 最新价

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					

					}
				}, map);

		requestQueue.add(postRequest);
	}

	/**
	 * Caches a row's views so that recycled rows skip repeated findViewById lookups.
	 */
	class ViewHolder {

		public StretchPanel panel;
		public LinearLayout hide_block;
		public TextView consultMarkval;

		public ImageView iv_price_decrease;
		public ImageView iv_price_add;
		public ImageView iv_num_decrease;

		public ImageView iv_num_add;
		public ImageView iv_arrow;
		public LinearLayout ll_cover;

		public EditText et_price;
		public EditText et_sell_num;
		public TextView tv_price_range;
		public TextView tv_bos_num;
		public TextView tv_bos_price;


		TextView sellKind;
		TextView sellRange;
		TextView sellPrecen;
		public TextView tv_sell1;
		TextView leastPrice;
		public TextView tv_brs;
		TextView avgPrice;
		TextView coverNum;
		TextView cover;
		TextView posCost;
		TextView stopWinLost;

	}


	/**
	 * Replaces the list reference and redraws; oldPostion is kept as it was.
	 */
	public void setList( List<Positionvo> parseJSON) {
		
		this.parseJSON = parseJSON;
		notifyDataSetChanged();
	}

	/**
	 * Returns the index of the first expanded row, or -1 if none is expanded. Because the header
	 * click collapses all other rows, at most one should be expanded. Each flag is also logged.
	 */
	public int getExpandIndex() {

		int index = -1;
		Log.d("dd", "parseJSON.size() :  " + parseJSON.size());
		for (int i = 0; i < parseJSON.size(); i++) {

			Log.d("dd", "parseJSON.get(i).expand :  " + parseJSON.get(i).expand);

			if (parseJSON.get(i).expand) {

				index = i;
				break;

			}

		}

		return index;

	}

}
