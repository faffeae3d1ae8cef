/*
 * Backs a list of open trading positions, one expandable row per Positionvo, and sends the orders
 * that close them. getView binds each row and picks buy-side or sell-side labels and prices from
 * whether GoodsNum is set. It also wires the row's buttons: a limit close that goes through a
 * confirm dialog to postCover, a full market close through postFastCoverBill, price and quantity
 * steppers, and a stop-win/loss screen. Expanding a row collapses the others, resizes the host
 * list to fit, and fetches a quote through getKindInfo whose LastClose bounds the price steppers.
 * After a successful order, both senders reload positions from the server into the adapter and
 * call every listener in the static RefreshMoneyLister list.
 */
package com.velvaren.group.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.trade.StopWinLossActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.BuySellDialog;
import com.velvaren.group.entity.Positionvo;
import com.velvaren.group.entity.StockInfovo;
import com.velvaren.group.fragment.DemoPostionChildFragment;
import com.velvaren.group.fragment.DemoTradPositionsFragment;
import com.velvaren.group.fragment.TradPositionsFragment;
import com.velvaren.group.http.MyRequest;
import com.velvaren.group.http.MyRequestQueue;
import com.velvaren.group.parse.PositionParse;
import com.velvaren.group.parse.StockInfoParse;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.CipherUtil;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.MyListView;
import com.velvaren.group.view.StretchPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows hold both read-only figures and an inline order form, and the int type set at construction
 * decides which controls show. Type 0 hides the button block and shows tvCoverFastBos. Type 3
 * shows the block but hides stopWinLost and tvCoverFastBos. Any other value shows the block
 * without tvCoverFastBos, and only type 1 also pauses and wakes a TradPositionsFragment.
 */
public class PostionNewAdapter extends BaseAdapter {

	/**
	 * Quote from the latest successful getKindInfo call. One field serves all rows, so any row's
	 * price steppers check against whichever ware was fetched last. Until a fetch succeeds, the
	 * steppers return without changing anything.
	 */
	private StockInfovo mStockInfovo;
	private Activity context;
	/**
	 * Backing list. The getNetPos callbacks clear it and then replace the reference with a freshly
	 * parsed list, so a refresh empties the list object the caller passed in.
	 */
	private List<Positionvo> positions;
	private LayoutInflater mInflater;
	private DisplayMetrics mDisplayMetrics;
	public SharePreferenceUtil sp;
	LinearLayout llEmpty;
	/**
	 * Single holder reference that each getView call overwrites. The listeners never read it and
	 * find their views through the clicked view's parent instead.
	 */
	ViewHolder holder = null;
	/**
	 * Index of the row last opened through ll_cover, or -1 after that row was collapsed. It starts
	 * at 0, so the first tap on row 0 takes the same-row branch.
	 */
	private int oldPostion;
	MyListView myListView;
	TradPositionsFragment fragment;
	DemoTradPositionsFragment demoTradPositionsFragment;
	DemoPostionChildFragment demoPostionChildFragment;
	/**
	 * Row layout mode; constructors without a type argument leave it at 0.
	 */
	private int type;
	TextView tvPal;
	Boolean isShowLostWin = true;
	ScrollView prslCampus;
	/**
	 * This list is static, so it is shared by every adapter instance. Listeners are added here and
	 * removed with removeMoneyLister, and all of them run after every successful order.
	 */
	private static List<RefreshMoneyLister> mRefreshMoneyListers = new ArrayList<RefreshMoneyLister>();
	

	/**
	 * Callback run after every accepted order, for screens that show account money and need to
	 * reload it.
	 */
	public interface RefreshMoneyLister {
		public void refreshMoney();
	}

	/**
	 * Listeners stay registered until removed, because the list is static and outlives any
	 * adapter.
	 */
	public static void addMoneyLister(RefreshMoneyLister refreshMoneyLister) {
		mRefreshMoneyListers.add(refreshMoneyLister);
	}

	public static void removeMoneyLister(RefreshMoneyLister refreshMoneyLister) {
		mRefreshMoneyListers.remove(refreshMoneyLister);
	}

	/**
	 * Leaves myListView, llEmpty and tvPal null and type at 0. The ll_cover click and the
	 * positions refresh both read myListView and llEmpty.
	 */
	public PostionNewAdapter(List<Positionvo> positions,
			Activity context, SharePreferenceUtil sp) {
		this.positions = positions;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.sp = sp;
		this.mDisplayMetrics = context.getResources().getDisplayMetrics();
		requestQueue = new MyRequestQueue().getRequestQueue(0, context);
	}

	/**
	 * Adds the list view, empty view and layout type. fragment stays null, and the focus listener
	 * calls fragment only when type is 1.
	 */
	public PostionNewAdapter(List<Positionvo> positions,
			Activity context, SharePreferenceUtil sp, MyListView myListView,
			LinearLayout llEmpty,int type) {
		this.positions = positions;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.llEmpty = llEmpty;
		this.myListView = myListView;
		this.sp = sp;
		this.mDisplayMetrics = context.getResources().getDisplayMetrics();
		requestQueue = new MyRequestQueue().getRequestQueue(0, context);
		this.type = type;

	}
	/**
	 * Same as the six-argument form, plus a DemoPostionChildFragment reference.
	 */
	public PostionNewAdapter(List<Positionvo> positions,
			Activity context, SharePreferenceUtil sp, MyListView myListView,
			LinearLayout llEmpty,int type,DemoPostionChildFragment fragment) {
		this.positions = positions;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.llEmpty = llEmpty;
		this.myListView = myListView;
		this.sp = sp;
		this.mDisplayMetrics = context.getResources().getDisplayMetrics();
		requestQueue = new MyRequestQueue().getRequestQueue(0, context);
		this.type = type;
		this.demoPostionChildFragment = fragment;
	}
	
	/**
	 * Same as the six-argument form, plus a DemoTradPositionsFragment reference.
	 */
	public PostionNewAdapter(List<Positionvo> positions,
			Activity context, SharePreferenceUtil sp, MyListView myListView,
			LinearLayout llEmpty,int type,DemoTradPositionsFragment fragment) {
		this.positions = positions;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.llEmpty = llEmpty;
		this.myListView = myListView;
		this.sp = sp;
		this.mDisplayMetrics = context.getResources().getDisplayMetrics();
		requestQueue = new MyRequestQueue().getRequestQueue(0, context);
		this.type = type;
		this.demoTradPositionsFragment = fragment;
	}

	/**
	 * Only this constructor sets fragment together with prslCampus. Type 1 focus handling calls
	 * fragment, and the expand click scrolls prslCampus; tvPal lets postCover's refresh write the
	 * profit total.
	 */
	public PostionNewAdapter(List<Positionvo> positions,
			Activity context, SharePreferenceUtil sp, MyListView myListView,
			TextView tvPal, LinearLayout llEmpty,int type,TradPositionsFragment fragment,ScrollView prslCampus) {
		this.positions = positions;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.sp = sp;
		this.myListView = myListView;
		this.tvPal = tvPal;
		this.mDisplayMetrics = context.getResources().getDisplayMetrics();
		requestQueue = new MyRequestQueue().getRequestQueue(0, context);
		this.llEmpty = llEmpty;
		this.type = type;
		this.fragment = fragment;
		this.prslCampus = prslCampus;
	}

	/**
	 * Sets tvPal but no fragment or type, so type stays 0 and rows hide the button block.
	 */
	public PostionNewAdapter(List<Positionvo> positions,
			Activity context, SharePreferenceUtil sp, MyListView myListView,
			TextView tvPal, LinearLayout llEmpty,Boolean isShowLostWin) {
		this.positions = positions;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.sp = sp;
		this.myListView = myListView;
		this.tvPal = tvPal;
		this.mDisplayMetrics = context.getResources().getDisplayMetrics();
		requestQueue = new MyRequestQueue().getRequestQueue(0, context);
		this.llEmpty = llEmpty;
		this.isShowLostWin = isShowLostWin;
	}
	@Override
	public int getCount() {
		// Reads the current positions reference, which a refresh or setList can swap.
		return positions.size();
	}

	@Override
	public Positionvo getItem(int position) {
		return positions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Dashed divider of the most recently inflated row. It is assigned only when a row is
	 * inflated.
	 */
	private View vDashLine;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A null convertView means a new row, so it is inflated and every child is looked up once.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.positions_new_item, null);
			holder.tv_sell1 = (TextView) convertView.findViewById(R.id.tv_sell);
			holder.sellKind = (TextView) convertView
					.findViewById(R.id.tv_sell_kind);
			holder.sellRange = (TextView) convertView
					.findViewById(R.id.tv_sell_range);
			holder.sellPrecen = (TextView) convertView
					.findViewById(R.id.tv_sell_precen);
			holder.tvCoverFast = (TextView) convertView
					.findViewById(R.id.tv_cover_fast);
			holder.tvCoverFastBos = (TextView) convertView
					.findViewById(R.id.tv_cover_fast_bos);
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
			holder.rl_button_block = (RelativeLayout) convertView
					.findViewById(R.id.rl_button_block);
			vDashLine = convertView.findViewById(R.id.v_dash_line);
			holder.v_line = convertView.findViewById(R.id.v_line);
			// The tag carries the holder to later binds of this recycled view.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Positionvo positionvo = positions.get(position);
		// Runs on every bind and uses the dash line found at the last inflation.
		vDashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		if (type == 0) {
			holder.v_line.setVisibility(View.GONE);
			holder.rl_button_block.setVisibility(View.GONE);
			holder.tvCoverFastBos.setVisibility(View.VISIBLE);
		} else if(type== 3){
			holder.rl_button_block.setVisibility(View.VISIBLE);
			holder.tvCoverFastBos.setVisibility(View.GONE);
			holder.stopWinLost.setVisibility(View.GONE);
		}else {
			holder.rl_button_block.setVisibility(View.VISIBLE);
			holder.tvCoverFastBos.setVisibility(View.GONE);
		}
		// Replaced on every bind. With type 1, focusing the quantity box calls fragment.onDormant
		// and leaving it calls wakeUp, which needs the TradPositionsFragment constructor.
		holder.et_sell_num.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (type == 1) {
						fragment.onDormant();
					}
				}else {
					if (type == 1) {
						fragment.wakeUp();
					}
				}
				
			}
		});

		// Expand state lives on the Positionvo rather than the view, so it survives recycling.
		if (positionvo.expand) {
			holder.hide_block.setVisibility(View.VISIBLE);
			holder.iv_arrow.setImageResource(R.drawable.arrow_up);
		} else {
			holder.hide_block.setVisibility(View.GONE);
			holder.iv_arrow.setImageResource(R.drawable.arrow_down);
		}
		// A non-empty GoodsNum other than "0" marks a long position. Otherwise the row uses
		// RhNumber and SavgPrice as a short one. isBuy is set here and read later by
		// postFastCoverBill's error branch.
		if (!TextUtils.isEmpty(positionvo.GoodsNum) && !positionvo.GoodsNum.equals("0")) {// 买
			positionvo.isBuy = true;
			holder.coverNum.setText(positionvo.GoodsNum);
			holder.avgPrice.setText(Utils.decimal2B(positionvo.BavgPrice));
			holder.tv_sell1.setText("买");
			holder.tv_sell1.setBackgroundResource(R.drawable.option_rise);
			holder.tv_bos_price.setText("卖出价格");
			holder.tv_bos_num.setText("卖出数量");
			holder.tv_brs.setText("平仓卖出");
			holder.tv_brs.setBackgroundResource(R.drawable.common_green_solid_sele);
			// Cost is ConsulTcost plus 0.16%, so 1000 shows as 1001.6 before formatting, while the
			// sell branch subtracts the same share and gives 998.4. ConsulTcost must parse as a
			// number, or binding throws.
			holder.posCost.setText(Utils.decimal2B(""
					+ (Double.parseDouble(positionvo.ConsulTcost) + 
							Double.parseDouble(positionvo.ConsulTcost) * 0.0016 ) ));
		} else {// 卖
			positionvo.isBuy = false;
			holder.coverNum.setText(positionvo.RhNumber);
			holder.avgPrice.setText(Utils.decimal2B(positionvo.SavgPrice));
			holder.tv_sell1.setText("卖");
			holder.tv_sell1.setBackgroundResource(R.drawable.option_fall);
			holder.tv_bos_price.setText("买入价格");
			holder.tv_bos_num.setText("买入数量");
			holder.tv_brs.setText("平仓买入");
			holder.tv_brs.setBackgroundResource(R.drawable.common_red_solid_sele);
			holder.posCost.setText(Utils.decimal2B(""
					+ (Double.parseDouble(positionvo.ConsulTcost) - 
							Double.parseDouble(positionvo.ConsulTcost) * 0.0016 ) ));
		}

		holder.sellKind.setText(positionvo.WareName + positionvo.WareId);
		holder.leastPrice.setText(Utils.decimal2B(positionvo.NewPrice));
		// A null Consultflat counts as 0 for the colour: positive is red, negative green, zero
		// gray.
		double Consultflat = Double.parseDouble(positionvo.Consultflat == null ? "0"
				: positionvo.Consultflat);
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
		holder.sellPrecen.setText(Utils.decimal2B(positionvo.FlatScale) + "%");

		// Limit close: works out the quantity still free to close, reads price and quantity from
		// the row's form, and confirms through BuySellDialog before calling postCover.
		holder.tv_brs.setOnClickListener(new OnClickListener() {
			private int Trust;
			private BuySellDialog buySellDialog;
			private int num;
			private int type;
			private Boolean hasEntrust = false;

			@Override
			public void onClick(View v) {
				// Free quantity is the held amount minus what is already pending. For example,
				// GoodsNum 500 with SaleTrust 200 leaves 300, with dialog type 3. A short row uses
				// RhNumber, BuyTrust and type 2, and a non-numeric count throws.
				if (!TextUtils.isEmpty(positionvo.GoodsNum)&&!positionvo.GoodsNum.equals("0")) {// 买
					Trust = positionvo.SaleTrust;
					num = Integer.parseInt(positionvo.GoodsNum) - positionvo.SaleTrust;
					type = 3;
				}else {
					Trust = positionvo.BuyTrust;
					num = Integer.parseInt(positionvo.RhNumber) - positionvo.BuyTrust;
					type = 2;
				}
				// The form fields are siblings of tv_brs, so they are found through its parent.
				ViewGroup parent2 = (ViewGroup) v
						.getParent();
				TextView numTv = (TextView) parent2
						.findViewById(R.id.et_sell_num);
				final String tnum = numTv.getText().toString();
				// Empty or "0" quantity is rejected before any order is built.
				if (TextUtils.isEmpty(tnum)||tnum.equals("0")) {
					Toast.makeText(context, "请输入数量", Toast.LENGTH_SHORT).show();
					return;
				}
				TextView priceTv = (TextView) parent2
						.findViewById(R.id.et_price);
				final String price = priceTv.getText().toString();
				
				// Entering more than the free amount while orders are pending sets hasEntrust. For
				// example, 400 against 300 free with Trust 200 sets it. postCover then uses it to
				// pick the cancel-pending-orders message for error "3089".
				int intNum = Integer.parseInt(TextUtils.isEmpty(tnum)?"0":tnum);
				hasEntrust = false;
				if (intNum>num) {
						if (Trust != 0) {
							hasEntrust = true;
						} else {
							hasEntrust = false;
						}
				}
				
				// A new dialog is built on each click. Only its tv_action button sends the order,
				// using the price and quantity text read when the dialog opened.
				buySellDialog = new BuySellDialog(context, R.style.MyDialog, R.layout.dialog_buy_or_sell,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.tv_action:
									buySellDialog.dismiss();
									postCover(positionvo,tnum,price,hasEntrust);
									break;

								default:
									break;
								}

							}
						}, type, new StockInfovo(positionvo.WareId, positionvo.WareName, price, tnum));
						buySellDialog.show();
			}
		});
		
		// Steps the price down by 0.01: 10.00 becomes (1000 - 1) / 100 = 9.99, then goes through
		// Utils.decimal2B. It needs a quote from getKindInfo. The floor check uses the price
		// before the step and refuses once it is at or below 0.93 × LastClose, which is 9.30 for a
		// LastClose of 10.00.
		holder.iv_price_decrease.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewGroup parent2 = (ViewGroup) v
						.getParent();
				TextView tvprice = (TextView) parent2
						.findViewById(R.id.et_price);
				String price = tvprice.getText().toString();
				if (TextUtils.isEmpty(price)) {
					Toast.makeText(context, "请输入价格", Toast.LENGTH_SHORT).show();
					return;
				}else {
					// A non-numeric price throws NumberFormatException here.
					double priceDouble = Double.parseDouble(price);
					if (mStockInfovo == null) {
						return;
					}
					if (priceDouble-Double.parseDouble(mStockInfovo.LastClose) *0.93 <=0) {
						Toast.makeText(context, "不能低于最低价格", Toast.LENGTH_SHORT).show();
						return;
					}
					double tempPrice = priceDouble * 100 - 1;
					price = tempPrice / 100 + "";
					tvprice.setText(Utils.decimal2B(price));
				}
				
				
			}
		});
		// Steps the price up by 0.01 in the same way. It refuses once the current price reaches
		// the ceiling.
		holder.iv_price_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewGroup parent2 = (ViewGroup) v
						.getParent();
				TextView tvprice = (TextView) parent2
						.findViewById(R.id.et_price);
				String price = tvprice.getText().toString();
				if (TextUtils.isEmpty(price)) {
					Toast.makeText(context, "请输入价格", Toast.LENGTH_SHORT).show();
					return;
				}else {
					double priceDouble = Double.parseDouble(price);
					if (mStockInfovo == null) {
						return;
					}
					// The price ceiling is 107% of LastClose. For example, LastClose 10.00
					// gives 10.70.
					if (Double.parseDouble(mStockInfovo.LastClose) *1.07 - priceDouble <=0) {
						Toast.makeText(context, "不能高于最高价格", Toast.LENGTH_SHORT).show();
						return;
					}
					double tempPrice = priceDouble * 100 + 1;
					price = tempPrice / 100 + "";
					tvprice.setText(Utils.decimal2B(price));
				}
			}
		});
		// Lowers the quantity by one, treating empty text as 0 and stopping at 0. Non-numeric text
		// throws.
		holder.iv_num_decrease.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewGroup parent2 = (ViewGroup) v
						.getParent();
				TextView numTv = (TextView) parent2
						.findViewById(R.id.et_sell_num);
				String num = numTv.getText().toString();
				if (num.equals("")) {
					num = "0";
				}
				Integer quantity = Integer.parseInt(num);
				if (quantity != 0) {
					quantity = quantity - 1;
					((TextView) parent2.findViewById(R.id.et_sell_num))
							.setText(quantity + "");
				}
			}
		});
		// Raises the quantity by one with no upper bound. The order button later compares it with
		// the free amount.
		holder.iv_num_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewGroup parent2 = (ViewGroup) v
						.getParent();
				TextView numTv = (TextView) parent2
						.findViewById(R.id.et_sell_num);
				String num = numTv.getText().toString();
				if (num.equals("")) {
					num = "0";
				}
				Integer quantity = Integer.parseInt(num);
				quantity = quantity + 1;
				((TextView) parent2.findViewById(R.id.et_sell_num))
						.setText(quantity + "");
			}
		});
		// Opens StopWinLossActivity with the row's Positionvo as the "positionvo" extra, which
		// needs Positionvo to be Parcelable or Serializable.
		holder.stopWinLost.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,
						StopWinLossActivity.class).putExtra("positionvo", positionvo));
			}
		});

		// Toggles rows as an accordion: the tapped row flips and all others close. For example,
		// with oldPostion 0, tapping row 2 sets oldPostion to 2 and opens row 2. Tapping row 2
		// again closes it and sets oldPostion to -1, so the next tap takes the else branch and
		// reopens it.
		holder.ll_cover.setOnClickListener(new OnClickListener() {
			private Handler handler;

			@Override
			public void onClick(View v) {
				// After 200 ms the runnable scrolls prslCampus to y = 300; if there is no
				// prslCampus it does nothing.
				handler = new Handler();
				handler.postDelayed(runnable, 200);
				int i;
				if (oldPostion == position) {// 缩回去
					if (positionvo.expand) {
						oldPostion = -1;
					}
					for (i = 0; i < positions.size(); i++) {
						if (position == i) {
							positions.get(position).expand = !positions.get(
									position).expand;
						} else {
							positions.get(i).expand = false;
						}
					}
				} else {// 展开
					oldPostion = position;
					for (i = 0; i < positions.size(); i++) {
						if (position == i) {
							positions.get(position).expand = !positions.get(
									position).expand;
						} else {
							positions.get(i).expand = false;
						}
					}
				}
				// Measures every row by building it afresh with getView(i, null, …), after the
				// expand flags have changed, so the heights reflect the new state. The list height
				// becomes the sum plus dividers: three rows of 120 px with 2 px dividers give 2 ×
				// 2 + 360 = 364. These calls also reassign holder and vDashLine.
				int totalHeight = 0;
				for (i = 0; i < getCount(); i++) {
					View viewItem = getView(i, null, myListView);
					viewItem.measure(0, 0);
					totalHeight += viewItem.getMeasuredHeight();
				}
				ViewGroup.LayoutParams params = myListView.getLayoutParams();
				params.height = myListView.getDividerHeight()
						* (myListView.getCount() - 1) + totalHeight;
				myListView.setLayoutParams(params);
				// Rebinds the visible rows with their new expand states.
				notifyDataSetChanged();
				getKindInfo(positionvo.WareId, v, positionvo);
			}
		});
		
		// Market close of the whole position. The dialog shows NewPrice and the full GoodsNum or
		// RhNumber, and tv_action calls postFastCoverBill.
		holder.tvCoverFast.setOnClickListener(new OnClickListener() {
			private BuySellDialog buySellDialog;
			private String num;
			private int type;

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(positionvo.GoodsNum)&&!positionvo.GoodsNum.equals("0")) {// 买
					num = positionvo.GoodsNum;
					type = 3;
				}else {
					num = positionvo.RhNumber;
					type = 2;
				}
				
				buySellDialog = new BuySellDialog(context, R.style.MyDialog, R.layout.dialog_buy_or_sell,
						new OnClickListener() {
							// Stops a second submit from the same dialog. Each click builds a new
							// dialog and listener, so the flag starts false again.
							private boolean isCoverPos;

							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.tv_action:
									buySellDialog.dismiss();
									if (!isCoverPos) {
										isCoverPos = true;
										Log.d("dd", "44444");
										postFastCoverBill(positionvo);
									}
									break;

								default:
									break;
								}

							}
						}, type, new StockInfovo(positionvo.WareId, positionvo.WareName, positionvo.NewPrice, num));
						buySellDialog.show();
			}
		});
		// Same as tvCoverFast but shown in type 0 rows. The trailing true is the only change to
		// the dialog call.
		holder.tvCoverFastBos.setOnClickListener(new OnClickListener() {
			private BuySellDialog buySellDialog;
			private String num;
			private int type;

			@Override
			public void onClick(View v) {
				
				if (!TextUtils.isEmpty(positionvo.GoodsNum)&&!positionvo.GoodsNum.equals("0")) {// 买
					num = positionvo.GoodsNum;
					type = 3;
				}else {
					num = positionvo.RhNumber;
					type = 2;
				}
				
				buySellDialog = new BuySellDialog(context, R.style.MyDialog, R.layout.dialog_buy_or_sell,
						new OnClickListener() {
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
						}, type, new StockInfovo(positionvo.WareId, positionvo.WareName, positionvo.NewPrice, num),true);
						buySellDialog.show();
			}
		});

		return convertView;
	}
	
	/**
	 * Sends a market order for the full held quantity to api/marketprice: "S" with GoodsNum for a
	 * long row, "B" with RhNumber otherwise. The sign is CipherUtil.generatePassword over "2",
	 * user id, temp password, side, ware id, quantity, local IP, timespan and AppConfig.sKey in
	 * that order, so changing the order or any field changes the sign. On Result "1" it reloads
	 * positions and runs every money listener.
	 */
	private void postFastCoverBill(final Positionvo positionvo) {
		if (positionvo == null) {
			return;
		}
		// The same timespan goes into both the map and the sign.
		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		map.put("timespan", timespan);
		map.put("exchangeid", "2");
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		String buyorsal, num;
		if (!TextUtils.isEmpty(positionvo.GoodsNum)&&!positionvo.GoodsNum.equals("0")) {
			buyorsal = "S";
			num = positionvo.GoodsNum;
		}else {
			buyorsal = "B";
			num = positionvo.RhNumber;
		}
		map.put("buyorsal", buyorsal);
		map.put("num", num);
		map.put("wareid", positionvo.WareId);
		map.put("ipaddress", Utils.getLocalIpAddress());
		String ip = Utils.getLocalIpAddress();
		String sign_text = "2" + sp.getUserId() + sp.getTempPasswd() + (buyorsal+ positionvo.WareId + num +ip +timespan);
		String sign_text2 = sign_text + AppConfig.sKey;
		map.put("sign", CipherUtil.generatePassword(sign_text2));
		MyRequest postRequest = new MyRequest(Method.GET, "api/marketprice", new Listener<String>() {
			@Override
			public void onResponse(String text) {
				try {
					JSONObject jsonObject = new JSONObject(text);
					// Any other Result shows a message, and a JSON parse error is only printed.
					if (jsonObject.getString("Result").equals("1")) {
						getNetPos();
						if(mRefreshMoneyListers != null){
							for (int i = 0; i < mRefreshMoneyListers.size(); i++) {
								mRefreshMoneyListers.get(i).refreshMoney();
							}
						}
						Toast.makeText(context, "委托已生成", Toast.LENGTH_SHORT).show();
					} else {
						// Pending-order count on the closing side, based on the isBuy flag set
						// during binding: SaleTrust for long rows, BuyTrust for short ones.
						int num;
						if (positionvo.isBuy) {
							num = positionvo.SaleTrust;
						}else {
							num = positionvo.BuyTrust;
						}
						// Error "3089" while orders are pending gets a message asking the user to
						// cancel those orders first. Otherwise the server's Msg is shown.
						if (jsonObject.getString("errorCode").equals("3089")&&num>0) {
							Toast.makeText(context, "您的资金不足,请撤销委托单后再平仓", Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(context, jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
						}
						
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// Reloads every position from api/position with an empty WareId. The request is signed
			// over exchange id, user id, temp password and timespan plus sKey, and WareId is sent
			// but not signed.
			private void getNetPos() {
				Map<String, String> map = new HashMap<String, String>();
				String timespan = Utils.getTimespan();
				map.put("timespan", timespan);
				map.put("exchangeid", "2");
				map.put("userid", sp.getUserId());
				map.put("temppass", sp.getTempPasswd());
				map.put("WareId","");
				String userId = sp.getUserId();
				String tempPawwd = sp.getTempPasswd();
				String exchangeid = "2";
				String sign_text = exchangeid + userId + tempPawwd + timespan;
				String sign_text2 = sign_text + AppConfig.sKey;
				map.put("sign", CipherUtil.generatePassword(sign_text2));
				MyRequest postRequest = new MyRequest(Method.GET, "api/position",
						new Listener<String>() {
							@Override
							public void onResponse(String text) {
								try {
									JSONObject jsonObject = new JSONObject(text);
									if (jsonObject.getString("Result").equals("1")) {
										// clear empties the current list object before the
										// reference is replaced with the parsed one. An empty
										// result hides the list and shows llEmpty.
										positions.clear();
										positions = new PositionParse().parseJSON(text);
										if (positions.size() == 0) {
											myListView.setVisibility(View.GONE);
											llEmpty.setVisibility(View.VISIBLE);
										} else {
											myListView.setVisibility(View.VISIBLE);
											llEmpty.setVisibility(View.GONE);
											notifyDataSetChanged();
										}

									} else {
										Toast.makeText(context, new JSONObject(text).getString("Msg"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new ErrorListener() {
							// Failures of this refresh show nothing.
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						},map ,true);
				requestQueue.add(postRequest);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The cast requires the adapter's Activity to be a BaseActivity. Connection
				// failures get the no-network message, and all other errors get the generic one.
				if (error instanceof NetworkError ||
						error instanceof NoConnectionError) {
					((BaseActivity)context).showShortToast(R.string.no_net_tip);
				} else {
					((BaseActivity)context).showShortToast(R.string.net_tip);
				}
			}
		},map ,true);
		requestQueue.add(postRequest);
	}

	/**
	 * Queue from MyRequestQueue, created in every constructor, that carries all of this adapter's
	 * requests.
	 */
	private RequestQueue requestQueue;

	/**
	 * Sends a limit order for the entered quantity and price to api/fixedprice. It uses the same
	 * parameters as postFastCoverBill plus price, which also enters the sign between ware id and
	 * quantity. On success it shows a toast, runs the money listeners and then reloads positions;
	 * unlike the market path, this reload also updates tvPal's total.
	 */
	private void postCover(final Positionvo positionvo, String num, String price, final Boolean hasEntrust) {
		String timespan = Utils.getTimespan();
		Map<String, String> map = new HashMap<String, String>();
		map.put("timespan", timespan);
		map.put("exchangeid", "2");
		map.put("userid", sp.getUserId());
		map.put("temppass", sp.getTempPasswd());
		String buyorsal;
		// The side comes from the row's data rather than the dialog type: long rows close with
		// "S", short rows with "B".
		if (!TextUtils.isEmpty(positionvo.GoodsNum)&&!positionvo.GoodsNum.equals("0")) {
			buyorsal = "S";
		}else {
			buyorsal = "B";
		}
		map.put("buyorsal", buyorsal);
		map.put("num", num);
		map.put("ipaddress", Utils.getLocalIpAddress());
		map.put("wareid", positionvo.WareId);
		map.put("price", price);
		String ip = Utils.getLocalIpAddress();
		String sign_text = "2" + sp.getUserId() + sp.getTempPasswd() + (buyorsal+ positionvo.WareId + price + num +ip +timespan);
		String sign_text2 = sign_text + AppConfig.sKey;
		map.put("sign", CipherUtil.generatePassword(sign_text2));
		MyRequest postRequest = new MyRequest(Method.GET, "api/fixedprice", new Listener<String>() {
			@Override
			public void onResponse(String text) {
				try {
					JSONObject jsonObject = new JSONObject(text);
					if (jsonObject.getString("Result").equals("1")) {
						Toast.makeText(context, "委托已生成", Toast.LENGTH_SHORT).show();
						if(mRefreshMoneyListers != null){
							for (int i = 0; i < mRefreshMoneyListers.size(); i++) {
								mRefreshMoneyListers.get(i).refreshMoney();
							}
						}
						 getNetPos();
					} else {
						// hasEntrust was fixed when the dialog was created. Only when it is set
						// does error "3089" get the cancel-pending-orders message.
						if (hasEntrust&&jsonObject.getString("errorCode").equals("3089")) {
							Toast.makeText(context, "您的资金不足,请撤销委托单后再平仓", Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(context, jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			private void getNetPos() {
				Map<String, String> map = new HashMap<String, String>();
				String timespan = Utils.getTimespan();
				map.put("timespan", timespan);
				map.put("exchangeid", "2");
				map.put("userid", sp.getUserId());
				map.put("temppass", sp.getTempPasswd());
				map.put("WareId","");
				String userId = sp.getUserId();
				String tempPawwd = sp.getTempPasswd();
				String exchangeid = "2";
				String sign_text = exchangeid + userId + tempPawwd + timespan;
				String sign_text2 = sign_text + AppConfig.sKey;
				map.put("sign", CipherUtil.generatePassword(sign_text2));
				MyRequest postRequest = new MyRequest(Method.GET, "api/position",
						new Listener<String>() {
							@Override
							public void onResponse(String text) {
								try {
									JSONObject jsonObject = new JSONObject(text);
									if (jsonObject.getString("Result").equals("1")) {
										// The total is computed over the rows returned by this
										// refresh.
										positions.clear();
										positions = new PositionParse().parseJSON(text);
										if (tvPal != null) {
											countPAL(positions);
										}
										if (positions.size() == 0) {
											myListView.setVisibility(View.GONE);
											llEmpty.setVisibility(View.VISIBLE);
										} else {
											myListView.setVisibility(View.VISIBLE);
											llEmpty.setVisibility(View.GONE);
											notifyDataSetChanged();
										}

									} else {
										Toast.makeText(context, new JSONObject(text).getString("Msg"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						},map ,true);
				requestQueue.add(postRequest);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error instanceof NetworkError ||
						error instanceof NoConnectionError) {
					((BaseActivity)context).showShortToast(R.string.no_net_tip);
				} else {
					((BaseActivity)context).showShortToast(R.string.net_tip);
				}
			}
		},map ,true);
		requestQueue.add(postRequest);
	}

	/**
	 * Child views of one inflated row, looked up once and kept as that row's tag.
	 */
	class ViewHolder {
		public LinearLayout hide_block;
		public ImageView iv_price_decrease;
		public ImageView iv_price_add;
		public ImageView iv_num_decrease;
		public ImageView iv_num_add;
		public EditText et_price;
		public EditText et_sell_num;
		public TextView tv_price_range;
		public ImageView iv_arrow;
		public TextView tv_bos_price;
		public TextView tv_bos_num;
		public LinearLayout ll_cover;
		public RelativeLayout rl_button_block;
		public TextView tv_sell1;
		public TextView tv_brs;
		public StretchPanel panel;
		TextView sellKind;
		TextView sellRange;
		TextView sellPrecen;
		TextView tvCoverFast,tvCoverFastBos;
		TextView cover;
		TextView coverNum;
		TextView leastPrice;
		TextView avgPrice;
		TextView consultMarkval;
		TextView posCost;
		TextView stopWinLost;
		public View v_line;
	}

	/**
	 * Scrolls prslCampus to y = 300. ll_cover clicks post it 200 ms after an expand or collapse.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			if (prslCampus != null) {
				prslCampus.scrollTo(0, 300);
			}
		}
	};

	/**
	 * Sums Consultflat over all rows into tvPal. For example, "12.5" and "-3.2" give 9.3. A null
	 * counts as 0, a non-numeric value throws, and tvPal is set only by the constructors that take it.
	 */
	public  void countPAL(List<Positionvo> positions) {
		double tatalPAL = 0;
		for (int i = 0; i < positions.size(); i++) {
			double PAL = Double.parseDouble(positions.get(i).Consultflat == null ? "0"
					: positions.get(i).Consultflat);
			tatalPAL += PAL;
		}
		tvPal.setText(Utils.decimal2B(tatalPAL + ""));
	}
	
	/**
	 * Fetches the day quote for one ware code from api/WsData/GetRealtimeDay, signed over code,
	 * timespan and sKey. On Result "1" it stores the first parsed quote in mStockInfovo and shows
	 * the allowed range, 0.93 × LastClose to 1.07 × LastClose (9.3 to 10.7 for 10.00). It also
	 * fills the price box with NewPrice, and any other Result is dropped without a message.
	 */
	public void getKindInfo(String code,final View v,final Positionvo positionvo){
		Map<String, String> map = new HashMap<String, String>();
		String timespan = Utils.getTimespan();
		map.put("timespan", timespan);
		map.put("stockCodes", code);
		String sign_text = code + timespan;
		String sign_text2 = sign_text + AppConfig.sKey;
		map.put("sign", CipherUtil.generatePassword(sign_text2));
		MyRequest postRequest = new MyRequest(Method.GET, "api/WsData/GetRealtimeDay", new Listener<String>() {
			@Override
			public void onResponse(String text) {
				try {
					JSONObject jsonObject = new JSONObject(text);
					if (jsonObject.getString("Result").equals("1")) {
						List<StockInfovo> stockInfovo = new StockInfoParse().parseJSON(text);
						mStockInfovo = stockInfovo.get(0);
						// v is the ll_cover view, and its grandparent holds the range text and
						// price box, so this lookup depends on that nesting.
						ViewGroup parent = (ViewGroup) v
								.getParent().getParent();
						TextView tv_price_range = (TextView) parent
								.findViewById(R.id.tv_price_range);
						TextView et_price = (TextView) parent
								.findViewById(R.id.et_price);
						double lastClose = Double.parseDouble(mStockInfovo.LastClose);
						tv_price_range.setText(Utils.decimal2B(0.93*lastClose+"") + "-" + Utils.decimal2B(1.07*lastClose+""));
						et_price.setText(mStockInfovo.NewPrice);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error instanceof NetworkError ||
						error instanceof NoConnectionError) {
					((BaseActivity)context).showShortToast(R.string.no_net_tip);
				} else {
					((BaseActivity)context).showShortToast(R.string.net_tip);
				}
			}
		},map );
		requestQueue.add(postRequest);
	}

	/**
	 * Uses the caller's list as the backing list and redraws. Later refreshes clear this same
	 * object.
	 */
	public void setList(List<Positionvo> list) {
		this.positions = list;
		notifyDataSetChanged();
	}

	/**
	 * Returns the index of the expanded item, or -1 if none is expanded.
	 */
	public int getExpandIndex() {
		// Returns the first expanded row when several are flagged.
		int index = -1;
		for (int i = 0; i < positions.size(); i++) {
			if (positions.get(i).expand) {
				index = i;
				break;
			}
		}
		return index;
	}
}
