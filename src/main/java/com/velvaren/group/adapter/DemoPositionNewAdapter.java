/*
 * Binds a list of simulated trading positions to expandable rows and sends the orders that close
 * them. Each row shows whether the holding is long or short, its quantity, prices and floating
 * profit. Its controls offer a priced close, a market close at the latest price and a
 * stop-win/loss screen. Expanding a row fetches a quote that sets the allowed price band and seeds
 * the price field. Every order response that succeeds triggers a position reload through
 * getNetPos, which replaces the list the adapter draws from. A priced close also notifies the
 * statically registered money listeners.
 */
package com.velvaren.group.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.trade.StopWinLossActivity;
import com.velvaren.group.constant.AppConfig;
import com.velvaren.group.dialog.BuySellDialog;
import com.velvaren.group.entity.Positionvo;
import com.velvaren.group.entity.StockInfovo;
import com.velvaren.group.fragment.DemoTradPositionsFragment;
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
 * Holds one mutable list reference that getView, the expand click, getNetPos and setList all read
 * or replace, so a refresh swaps the rows under any click that is still pending.
 */
public class DemoPositionNewAdapter extends BaseAdapter {

    /**
     * Reassigned on every getView call, so outside getView it refers to the last bound row only;
     * the listeners below capture positionvo and position instead.
     */
    ViewHolder holder = null;
    /**
     * Cast to BaseActivity in the request error listeners, so the adapter must be built with that
     * kind of activity, not an arbitrary Context.
     */
    private Context context;
    /**
     * Supplies the user id that goes both into each request map and into the string that is signed
     * with it.
     */
    public SharePreferenceUtil sp;
    private LayoutInflater mInflater;
    private List<Positionvo> positions;
    private DisplayMetrics mDisplayMetrics;

    private View vDashLine;
    /**
     * Created once per adapter through MyRequestQueue with argument 0 and shared by all four
     * request methods.
     */
    private RequestQueue requestQueue;
    /**
     * Receives onDormant when the quantity field gains focus and wakeUp when it loses it.
     */
    DemoTradPositionsFragment demoTradPositionsFragment;
    /**
     * The enclosing scroll view that runnable scrolls after a row is expanded.
     */
    ScrollView prslCampus;
    /**
     * Static, so listeners registered through addRefreshMoneyLister are shared by every adapter
     * instance until removeRefreshMoneyLister removes them.
     */
    private static List<RefreshDemoMoneyLister> mRefreshMoneyListers = new ArrayList<>();

    Boolean isShowLostWin = true;

    /**
     * Shown in place of myListView when a refresh returns no positions.
     */
    LinearLayout llEmpty;
    /**
     * Its height is set by hand in the row click, from the measured height of every row.
     */
    MyListView myListView;
    TextView tvPal;

    /**
     * Keeps the given list reference itself, so later changes to that list by the caller or by
     * getNetPos affect what the adapter draws.
     */
    public DemoPositionNewAdapter(List<Positionvo> positions, Context context, SharePreferenceUtil sp, MyListView myListView, LinearLayout llEmpty, int type,
                                  DemoTradPositionsFragment demoTradPositionsFragment, ScrollView prslCampus) {
        this.positions = positions;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.llEmpty = llEmpty;
        this.myListView = myListView;
        this.sp = sp;
        mDisplayMetrics = context.getResources().getDisplayMetrics();
        requestQueue = new MyRequestQueue().getRequestQueue(0, context);
        this.type = type;
        this.demoTradPositionsFragment = demoTradPositionsFragment;
        this.prslCampus = prslCampus;
    }

    @Override
    public int getCount() {
        return positions.size();
    }

    @Override
    public Positionvo getItem(int position) {
        return positions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Fixed at construction; getView uses it to pick the control set: 0 shows only the quick close
     * button, 3 shows the trading block without stop-win/loss, and any other value shows the
     * trading block with it.
     */
    private int type;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Lookups happen only when a row is inflated, and the holder travels with the view through
        // setTag so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.positions_new_item, null);
            holder.tv_sell1 = (TextView) convertView.findViewById(R.id.tv_sell);
            holder.sellKind = (TextView) convertView.findViewById(R.id.tv_sell_kind);
            holder.sellRange = (TextView) convertView.findViewById(R.id.tv_sell_range);
            holder.sellPrecen = (TextView) convertView.findViewById(R.id.tv_sell_precen);
            holder.tvCoverFast = (TextView) convertView.findViewById(R.id.tv_cover_fast);
            holder.tvCoverFastBos = (TextView) convertView.findViewById(R.id.tv_cover_fast_bos);
            holder.cover = (TextView) convertView.findViewById(R.id.tv_cover);
            holder.tv_brs = (TextView) convertView.findViewById(R.id.tv_brs);
            holder.coverNum = (TextView) convertView.findViewById(R.id.tv_pos_num);
            holder.leastPrice = (TextView) convertView.findViewById(R.id.tv_now_price);
            holder.coverNum = (TextView) convertView.findViewById(R.id.tv_pos_num);
            holder.avgPrice = (TextView) convertView.findViewById(R.id.tv_avg_price);
            holder.posCost = (TextView) convertView.findViewById(R.id.tv_pos_cost);
            holder.stopWinLost = (TextView) convertView.findViewById(R.id.tv_stop_win_lost);

            holder.consultMarkval = (TextView) convertView.findViewById(R.id.tv_consult_markval);
            holder.tv_bos_num = (TextView) convertView.findViewById(R.id.tv_bos_num);
            holder.tv_bos_price = (TextView) convertView.findViewById(R.id.tv_bos_price);

            holder.tv_price_range = (TextView) convertView.findViewById(R.id.tv_price_range);
            holder.et_price = (EditText) convertView.findViewById(R.id.et_price);
            holder.et_sell_num = (EditText) convertView.findViewById(R.id.et_sell_num);
            holder.iv_price_decrease = (ImageView) convertView.findViewById(R.id.iv_price_decrease);
            holder.iv_price_add = (ImageView) convertView.findViewById(R.id.iv_price_add);
            holder.iv_num_decrease = (ImageView) convertView.findViewById(R.id.iv_num_decrease);
            holder.iv_num_add = (ImageView) convertView.findViewById(R.id.iv_num_add);

            holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.hide_block = (LinearLayout) convertView.findViewById(R.id.hide_block);
            holder.ll_cover = (LinearLayout) convertView.findViewById(R.id.ll_cover);
            holder.rl_button_block = (RelativeLayout) convertView.findViewById(R.id.rl_button_block);
            vDashLine = convertView.findViewById(R.id.v_dash_line);
            holder.v_line = convertView.findViewById(R.id.v_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Positionvo positionvo = positions.get(position);
        vDashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Only one branch hides stopWinLost and none shows it again; this works because type does
        // not change for the life of the adapter.
        if (type == 0) {
            holder.v_line.setVisibility(View.GONE);
            holder.rl_button_block.setVisibility(View.GONE);
            holder.tvCoverFastBos.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            holder.rl_button_block.setVisibility(View.VISIBLE);
            holder.tvCoverFastBos.setVisibility(View.GONE);
            holder.stopWinLost.setVisibility(View.GONE);
        } else {
            holder.rl_button_block.setVisibility(View.VISIBLE);
            holder.tvCoverFastBos.setVisibility(View.GONE);
        }

        // While the user types a quantity the fragment is put in its dormant state, and it is
        // woken when focus leaves the field.
        holder.et_sell_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    demoTradPositionsFragment.onDormant();
                } else {
                    demoTradPositionsFragment.wakeUp();
                }
            }
        });

        // The expand flag lives on the data item, not the view, so it survives recycling and is
        // what the row click toggles.
        if (positionvo.expand) {
            holder.hide_block.setVisibility(View.VISIBLE);
            holder.iv_arrow.setImageResource(R.drawable.arrow_up);
        } else {
            holder.hide_block.setVisibility(View.GONE);
            holder.iv_arrow.setImageResource(R.drawable.arrow_down);
        }
        // A nonempty GoodsNum other than "0" marks a long holding closed by selling; anything else
        // is treated as a short holding closed by buying, using RhNumber. The isBuy flag set here
        // is later read by postFastCoverBill's error handling.
        if (!TextUtils.isEmpty(positionvo.GoodsNum) && !positionvo.GoodsNum.equals("0")) {
            positionvo.isBuy = true;
            holder.coverNum.setText(positionvo.GoodsNum);
            holder.avgPrice.setText(Utils.decimal2B(positionvo.BavgPrice));
            holder.tv_sell1.setText("买");
            holder.tv_sell1.setBackgroundResource(R.drawable.option_rise);
            holder.tv_bos_price.setText("卖出价格");
            holder.tv_bos_num.setText("卖出数量");
            holder.tv_brs.setText("平仓卖出");
            holder.tv_brs.setBackgroundResource(R.drawable.common_green_solid_sele);
            holder.posCost.setText(Utils.decimal2B(positionvo.ConsulTcost));
        } else {
            positionvo.isBuy = false;

            holder.coverNum.setText(positionvo.RhNumber);
            holder.avgPrice.setText(Utils.decimal2B(positionvo.SavgPrice));
            holder.tv_sell1.setText("卖");
            holder.tv_sell1.setBackgroundResource(R.drawable.option_fall);
            holder.tv_bos_price.setText("买入价格");
            holder.tv_bos_num.setText("买入数量");
            holder.tv_brs.setText("平仓买入");
            holder.tv_brs.setBackgroundResource(R.drawable.common_red_solid_sele);
            holder.posCost.setText(Utils.decimal2B(positionvo.ConsulTcost));
        }

        // Name and code are joined with no separator.
        holder.sellKind.setText(positionvo.WareName + positionvo.WareId);
        holder.leastPrice.setText(Utils.decimal2B(positionvo.NewPrice));

        // A null Consultflat counts as 0, which selects the gray colour below.
        double Consultflat = Double.parseDouble(positionvo.Consultflat == null ? "0" : positionvo.Consultflat);

        // Positive floating profit is red, negative is green and zero is gray; both the amount and
        // the percentage share the colour.
        if (Consultflat > 0) {
            holder.sellRange.setTextColor(context.getResources().getColor(R.color.red_text));
            holder.sellPrecen.setTextColor(context.getResources().getColor(R.color.red_text));
        } else if (Consultflat < 0) {
            holder.sellRange.setTextColor(context.getResources().getColor(R.color.green_text));
            holder.sellPrecen.setTextColor(context.getResources().getColor(R.color.green_text));
        } else {
            holder.sellRange.setTextColor(context.getResources().getColor(R.color.gray_text));
            holder.sellPrecen.setTextColor(context.getResources().getColor(R.color.gray_text));
        }
        holder.sellRange.setText(Utils.decimal2B(positionvo.Consultflat));
        // FlatScale is read as a fraction, so 0.0523 becomes 5.23 before formatting and gets a
        // percent sign.
        holder.sellPrecen.setText(Utils.formatFloatNumber(Double.parseDouble(positionvo.FlatScale) * 100) + "%");

        // Priced close: reads the typed price and quantity, opens a confirmation dialog, and sends
        // postCover only when its tv_action button is tapped.
        holder.tv_brs.setOnClickListener(new View.OnClickListener() {
            private BuySellDialog buySellDialog;
            private int type;
            private Boolean hasEntrust = false;
            private int Trust;
            private int num;

            @Override
            public void onClick(View v) {
                // The closable amount is the holding minus the quantity already pending in close
                // orders. For example, GoodsNum 500 with SaleTrust 200 leaves num 300, and dialog
                // type 3; a short side uses RhNumber, BuyTrust and type 2.
                if (!TextUtils.isEmpty(positionvo.GoodsNum) && !positionvo.GoodsNum.equals("0")) {
                    Trust = positionvo.SaleTrust;
                    num = Integer.parseInt(positionvo.GoodsNum) - positionvo.SaleTrust;
                    type = 3;
                } else {
                    Trust = positionvo.BuyTrust;
                    num = Integer.parseInt(positionvo.RhNumber) - positionvo.BuyTrust;
                    type = 2;
                }
                // The quantity and price fields are looked up through the button's parent, so they
                // must share that parent in the row layout.
                ViewGroup parent = (ViewGroup) v.getParent();
                final TextView numTv = (TextView) parent.findViewById(R.id.et_sell_num);
                final String tnum = numTv.getText().toString();

                final TextView priceTv = (TextView) parent.findViewById(R.id.et_price);
                final String price = priceTv.getText().toString();
                hasEntrust = false;
                // hasEntrust is true only when the typed quantity exceeds the closable amount and
                // some orders are pending. With num 300, Trust 200 and 400 typed, it is true,
                // which lets postCover show the cancel-orders message on error 3089. An empty
                // field counts as 0.
                if (Integer.parseInt(TextUtils.isEmpty(tnum) ? "0" : tnum) > num) {
                    if (Trust != 0) {
                        hasEntrust = true;
                    } else {
                        hasEntrust = false;
                    }
                }
                // The dialog receives the price and quantity strings as typed; the same strings,
                // not reparsed values, are sent by postCover.
                buySellDialog = new BuySellDialog(context, R.style.MyDialog, R.layout.dialog_buy_or_sell, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_action:
                                buySellDialog.dismiss();
                                postCover(positionvo, tnum, price, hasEntrust);
                                break;
                        }
                    }
                }, type, new StockInfovo(positionvo.WareId, positionvo.WareName, price, tnum));
                buySellDialog.show();

            }
        });

        // Lowers the price by 0.01, refusing to go at or below 93% of the last quote's LastClose.
        // Nothing happens until getKindInfo has loaded a quote.
        holder.iv_price_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) v.getParent();
                TextView tv_price = (TextView) parent.findViewById(R.id.et_price);
                String price = tv_price.getText().toString();
                double priceValue = Double.parseDouble(price);
                if (mStockInfovo == null) {
                    return;
                }
                // With LastClose 10.00 the floor is 9.30, so 9.31 steps to 9.30 and the next press
                // shows the toast.
                if (priceValue - Double.parseDouble(mStockInfovo.LastClose) * 0.93 <= 0) {
                    Toast.makeText(context, "不能低于最低价格", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Stepping is done in hundredths: 10.00 becomes 1000, then 999, then 9.99,
                    // which is passed through Utils.decimal2B before display.
                    double hundredths = priceValue * 100;
                    hundredths = hundredths - 1;
                    price = String.valueOf(hundredths / 100);
                    tv_price.setText(Utils.decimal2B(price + ""));
                }
            }
        });


        // Raises the price by 0.01 within the 107% ceiling, using the same quote and the same
        // hundredths arithmetic as the decrease button.
        holder.iv_price_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) v.getParent();
                TextView tv_price = (TextView) parent.findViewById(R.id.et_price);
                String price = tv_price.getText().toString();
                double priceValue = Double.parseDouble(price);
                // The ceiling here is 107% of the quote's LastClose. With LastClose 10.00
                // the cap is 10.70, so 10.69 steps to 10.70 and a further press shows the toast.
                if (mStockInfovo == null) {
                    return;
                }
                if (Double.parseDouble(mStockInfovo.LastClose) * 1.07 - priceValue <= 0) {
                    Toast.makeText(context, "不能高于最高价格", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    priceValue = priceValue * 100;
                    priceValue = priceValue + 1;
                    price = String.valueOf(priceValue / 100);
                    tv_price.setText(Utils.decimal2B(price));
                }
            }
        });

        // Quantity never goes below 0; an empty field is treated as 0 and left unchanged.
        holder.iv_num_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) v.getParent();
                final TextView numTv = (TextView) parent.findViewById(R.id.et_sell_num);
                String num = numTv.getText().toString();
                if (num.equals("")) {
                    num = "0";
                }
                Integer quantity = Integer.parseInt(num);
                if (quantity == 0) {
                    return;
                } else {
                    quantity = quantity - 1;
                    ((TextView) parent.findViewById(R.id.et_sell_num)).setText(quantity + "");
                }
            }
        });

        // No upper limit is applied here; a quantity above the closable amount is only caught by
        // the hasEntrust check at submit time.
        holder.iv_num_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) v.getParent();
                final TextView numTv = (TextView) parent.findViewById(R.id.et_sell_num);
                String num = numTv.getText().toString();
                if (num.equals("")) {
                    num = "0";
                }
                Integer quantity = Integer.parseInt(num);
                quantity = quantity + 1;
                ((TextView) parent.findViewById(R.id.et_sell_num)).setText(quantity + "");
            }
        });


        // Passes the whole Positionvo as an intent extra, so it must be Serializable or
        // Parcelable.
        holder.stopWinLost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, StopWinLossActivity.class).putExtra("positionvo", positionvo));
            }
        });
        // Expanding a row collapses every other row, so at most one row is open through this path.
        // A scroll is queued, the list height is recomputed, and a quote is fetched for the tapped
        // row.
        holder.ll_cover.setOnClickListener(new View.OnClickListener() {
            private Handler handler;

            @Override
            public void onClick(View v) {
                // The scroll waits 200 ms, giving the relayout from notifyDataSetChanged time to
                // happen before the scroll view moves.
                handler = new Handler();
                handler.postDelayed(runnable, 200);
                // oldPostion starts at 0. Tapping row 2 records 2 and opens it. Tapping row 2
                // again, while it is open, resets oldPostion to -1 and closes it. Both branches
                // apply the same toggle to the tapped row and collapse the rest.
                if (oldPostion == position) {
                    if (positionvo.expand) {
                        oldPostion = -1;
                    }
                    for (int i = 0; i < positions.size(); i++) {
                        if (position == i) {
                            positions.get(position).expand = !positions.get(position).expand;
                        } else {
                            positions.get(i).expand = false;
                        }
                    }
                } else {
                    oldPostion = position;
                    for (int i = 0; i < positions.size(); i++) {
                        if (position == i) {
                            positions.get(position).expand = !positions.get(position).expand;
                        } else {
                            positions.get(i).expand = false;
                        }
                    }
                }
                // The list sits inside a ScrollView, so its height is set to the sum of each row's
                // measured height. Rows are built fresh via getView with a null convertView so
                // every row, including ones not on screen, is measured.
                int totalHeight = 0;
                for (int i = 0; i < getCount(); i++) {
                    View listItem = getView(i, null, myListView);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = myListView.getLayoutParams();
                // Dividers sit only between rows. For example, 3 rows of 100 px with a 1 px
                // divider give 302.
                params.height = totalHeight + (myListView.getDividerHeight() * (myListView.getCount() - 1));
                myListView.setLayoutParams(params);
                notifyDataSetChanged();
                // Passes the clicked ll_cover view so the response can find this row's price
                // fields through its grandparent.
                getKindInfo(positionvo.WareId, v, positionvo);

            }
        });

        // Market close: the quantity is the whole holding and the price is NewPrice; confirming in
        // the dialog calls postFastCoverBill.
        holder.tvCoverFast.setOnClickListener(new View.OnClickListener() {
            private BuySellDialog buySellDialog;
            private int type;
            private String num;

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(positionvo.GoodsNum) && !positionvo.GoodsNum.equals("0")) {
                    num = positionvo.GoodsNum;
                    type = 3;
                } else {
                    num = positionvo.RhNumber;
                    type = 2;
                }


                buySellDialog = new BuySellDialog(context, R.style.MyDialog, R.layout.dialog_buy_or_sell, new View.OnClickListener() {
                    private boolean isCoverPos;

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_action:
                                buySellDialog.dismiss();

                                // isCoverPos belongs to this dialog's listener, so it only blocks
                                // a second submit from the same dialog instance; a new tap builds
                                // a new dialog with the flag reset.
                                if (!isCoverPos) {
                                    isCoverPos = true;
                                    postFastCoverBill(positionvo);
                                }
                                break;
                        }
                    }
                }, type, new StockInfovo(positionvo.WareId, positionvo.WareName, positionvo.NewPrice, num));
                buySellDialog.show();

            }
        });

        // Same flow as tvCoverFast, but the dialog is built with an extra true argument; this
        // button is the one shown when type is 0.
        holder.tvCoverFastBos.setOnClickListener(new View.OnClickListener() {
            private BuySellDialog buySellDialog;
            private int type;
            private String num;

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(positionvo.GoodsNum) && !positionvo.GoodsNum.equals("0")) {
                    num = positionvo.GoodsNum;
                    type = 3;
                } else {
                    num = positionvo.RhNumber;
                    type = 2;
                }


                buySellDialog = new BuySellDialog(context, R.style.MyDialog, R.layout.dialog_buy_or_sell, new View.OnClickListener() {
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
                        }
                    }
                }, type, new StockInfovo(positionvo.WareId, positionvo.WareName, positionvo.NewPrice, num), true);

                buySellDialog.show();
            }
        });
        return convertView;
    }

    /**
     * Sends a close order for the full holding at NewPrice to api/simulation/buysale, then reloads
     * positions on success. A null positionvo sends nothing.
     */
    private void postFastCoverBill(final Positionvo positionvo) {
        if (positionvo != null) {
            String timespan = Utils.getTimespan();
            String buyorsal;
            String num;
            Map<String, String> map = new HashMap<String, String>();
            map.put("userid", sp.getUserId());
            // Uses the same long/short test as getView: a long holding sells "S" its GoodsNum, a
            // short one buys "B" its RhNumber.
            if (!TextUtils.isEmpty(positionvo.GoodsNum) && !positionvo.GoodsNum.equals("0")) {
                buyorsal = "S";
                num = positionvo.GoodsNum;
            } else {
                buyorsal = "B";
                num = positionvo.RhNumber;
            }
            map.put("buyorsal", buyorsal);
            map.put("wareid", positionvo.WareId);
            map.put("price", positionvo.NewPrice);
            map.put("num", num);
            // The literal "0" sent as type also appears in the signed string, so changing one
            // without the other would make the signature disagree with the request.
            map.put("type", "0");
            map.put("timespan", timespan);
            // The signed string concatenates userid, buyorsal, wareid, price, num, type and
            // timespan in this exact order followed by AppConfig.sKey; any field added to or
            // reordered in the map must be mirrored here.
            String sign = CipherUtil.generatePassword(sp.getUserId() + buyorsal + positionvo.WareId + positionvo.NewPrice + num + "0" + timespan + AppConfig.sKey);
            map.put("sign", sign);

            MyRequest postRequest = new MyRequest(Request.Method.GET, "api/simulation/buysale", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // On Result "1" the positions are reloaded before the toast is shown;
                        // reloading replaces the list and notifies the adapter.
                        if (jsonObject.getString("Result").equals("1")) {
                            getNetPos();
                            Toast.makeText(context, "委托已生成", Toast.LENGTH_SHORT).show();
                        } else {
                            // Counts orders already pending on the closing side, using isBuy as
                            // set during the last getView of this item.
                            int num;
                            if (positionvo.isBuy) {
                                num = positionvo.SaleTrust;
                            } else {
                                num = positionvo.BuyTrust;
                            }
                            // The cancel-orders message is chosen only for errorCode 3089 with
                            // pending orders; any other failure shows the server's Msg.
                            if (jsonObject.getString("errorCode").equals("3089") && num > 0) {
                                Toast.makeText(context, "您的资金不足,请撤销委托单后再平仓", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Connection failures get the no-network message and every other Volley error
                    // gets the generic network message; both depend on context being a
                    // BaseActivity.
                    if (volleyError instanceof NetworkError || volleyError instanceof NoConnectionError) {
                        ((BaseActivity) context).showShortToast(R.string.no_net_tip);

                    } else {
                        ((BaseActivity) context).showShortToast(R.string.net_tip);
                    }
                }
            }, map);
            requestQueue.add(postRequest);
        }

    }

    /**
     * Sends a limit close order with the user's price and quantity to api/simulation/PriceFixing.
     * hasEntrust is computed by the caller from the typed quantity and pending orders.
     */
    private void postCover(Positionvo positionvo, String num, String price, final Boolean hasEntrust) {
        String timespan = Utils.getTimespan();
        String buyorsal;
        if (!TextUtils.isEmpty(positionvo.GoodsNum) && !positionvo.GoodsNum.equals("0")) {
            buyorsal = "S";
        } else {
            buyorsal = "B";
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("timespan", timespan);
        map.put("userid", sp.getUserId());
        map.put("buyorsal", buyorsal);
        map.put("wareid", positionvo.WareId);
        // Price and quantity are forwarded as the raw field text, so an empty field is sent as an
        // empty string.
        map.put("price", price);
        map.put("num", num);

        // This signature has no type field, unlike postFastCoverBill's, and follows the order
        // userid, buyorsal, wareid, price, num, timespan, sKey.
        String sign = CipherUtil.generatePassword(sp.getUserId() + buyorsal + positionvo.WareId + price + num + timespan + AppConfig.sKey);
        map.put("sign", sign);

        MyRequest postRequest = new MyRequest(Request.Method.GET, "api/simulation/PriceFixing", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // On success every registered money listener is notified before positions are
                    // reloaded, so balance views refresh even if the reload later fails.
                    if (jsonObject.getString("Result").equals("1")) {
                        Toast.makeText(context, "委托已生成", Toast.LENGTH_SHORT).show();
                        if (mRefreshMoneyListers != null) {
                            for (int i = 0; i < mRefreshMoneyListers.size(); i++) {
                                mRefreshMoneyListers.get(i).refreshMoney();
                            }
                        }
                        getNetPos();
                    } else {
                        // The cancel-orders message appears only for errorCode 3089 when the order
                        // exceeded the closable amount while orders were pending.
                        if (hasEntrust && jsonObject.getString("errorCode").equals("3089")) {
                            Toast.makeText(context, "您的资金不足,请撤销委托单后再平仓", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError instanceof NetworkError || volleyError instanceof NoConnectionError) {
                    ((BaseActivity) context).showShortToast(R.string.no_net_tip);
                } else {
                    ((BaseActivity) context).showShortToast(R.string.net_tip);
                }
            }
        }, map);
        requestQueue.add(postRequest);
    }

    /**
     * 获取持仓信息
     */
    private void getNetPos() {
        // Signs only userid and timespan with AppConfig.sKey, in that order.
        Map<String, String> map = new HashMap<String, String>();
        String timespan = Utils.getTimespan();
        map.put("timespan", timespan);
        map.put("userid", sp.getUserId());
        String sign = CipherUtil.generatePassword(sp.getUserId() + timespan + AppConfig.sKey);
        map.put("sign", sign);
        MyRequest postRequest = new MyRequest(Request.Method.GET, "api/simulation/myposition", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    if (new JSONObject(s).getString("Result").equals("1")) {
                        // clear() empties the list object currently held, which may be the same
                        // object the caller passed in, before the reference is replaced by the
                        // freshly parsed list.
                        positions.clear();
                        positions = new PositionParse().parseJSON(s);
                        // An empty result swaps the list for llEmpty without calling
                        // notifyDataSetChanged; a non-empty result shows the list and redraws it.
                        if (positions.size() == 0) {
                            myListView.setVisibility(View.GONE);
                            llEmpty.setVisibility(View.VISIBLE);
                        } else {
                            myListView.setVisibility(View.VISIBLE);
                            llEmpty.setVisibility(View.GONE);
                            notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(context, new JSONObject(s).getString("Msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Errors while reloading are ignored, leaving the previous rows on screen.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }, map);
        requestQueue.add(postRequest);
    }


    /**
     * Sums the Consultflat of every item and writes the total to tvPal. For example, "-12.5" and
     * "20" give 7.5, passed through Utils.decimal2B.
     */
    public void countPAL(List<Positionvo> array) {
        double tatalPAL = 0.0;
        for (int i = 0; i < array.size(); i++) {
            double PAL = Double.parseDouble(array.get(i).Consultflat);
            tatalPAL += PAL;
        }
        tvPal.setText(Utils.decimal2B(tatalPAL + ""));
    }

    /**
     * Scrolls the enclosing ScrollView to a fixed offset of 300 px, queued from the row click.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            prslCampus.scrollTo(0, 300);

        }
    };


    /**
     * Caches one row's views; it is stored as the row's tag and read back when that row view is
     * recycled.
     */
    class ViewHolder {
        TextView sellRange, sellPrecen, sellKind, avgPrice, coverNum, leastPrice;
        TextView tv_sell1, cover, posCost;
        public TextView tvCoverFast;
        public TextView tvCoverFastBos;
        public StretchPanel panel;
        public TextView tv_brs;
        TextView stopWinLost;
        public TextView consultMarkval;


        public LinearLayout hide_block;
        public ImageView iv_arrow;
        public TextView tv_bos_num;
        public TextView tv_bos_price;


        public TextView tv_price_range;
        public EditText et_price;
        public EditText et_sell_num;
        public ImageView iv_price_decrease;
        public ImageView iv_price_add;
        public ImageView iv_num_decrease;
        public ImageView iv_num_add;
        public LinearLayout ll_cover;
        public RelativeLayout rl_button_block;
        public View v_line;
    }


    /**
     * Fetches the real-time quote for code from api/WsData/GetRealtimeDay. The result fills the
     * price band and price field of the row that owns v.
     */
    public void getKindInfo(String code, final View v, final Positionvo positionvo) {
        Map<String, String> map = new HashMap<String, String>();
        String timespan = Utils.getTimespan();
        map.put("timespan", timespan);
        map.put("stockCodes", code);
        String sign = CipherUtil.generatePassword(code + timespan + AppConfig.sKey);
        map.put("sign", sign);
        MyRequest postRequest = new MyRequest(Request.Method.GET, "api/WsData/GetRealtimeDay", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    if (new JSONObject(s).getString("Result").equals("1")) {
                        List<StockInfovo> stockInfovo = new StockInfoParse().parseJSON(s);
                        // Only the first parsed quote is used, and it replaces the single
                        // adapter-wide mStockInfovo that the price step buttons in every row check
                        // against.
                        mStockInfovo = stockInfovo.get(0);
                        // v is the ll_cover of the clicked row, so its grandparent is expected to
                        // contain the band label and the price field.
                        ViewGroup parent = (ViewGroup) v.getParent().getParent();
                        TextView tv_price_range = (TextView) parent.findViewById(R.id.tv_price_range);
                        TextView tv_price = (TextView) parent.findViewById(R.id.et_price);
                        double lastClose = Double.parseDouble(mStockInfovo.LastClose);
                        // The band runs from 93% to 107% of LastClose. With LastClose 10.00 the
                        // computed bounds are 9.3 and 10.7 before formatting.
                        tv_price_range.setText(Utils.decimal2B(lastClose * 0.93 + "") + "-" + Utils.decimal2B(lastClose * 1.07 + ""));
                        // The price field is reset to the latest price each time a row is
                        // expanded, discarding any price typed earlier.
                        tv_price.setText(mStockInfovo.NewPrice);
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

    private int oldPostion;//上一个展开的item的position
    /**
     * Quote of the most recently expanded row; stays null until the first getKindInfo response,
     * and the price step buttons do nothing until then.
     */
    private StockInfovo mStockInfovo;

    /**
     * item真实设置值
     *
     * @param list
     */
    public void setList(List<Positionvo> list) {
        // Replaces the reference without copying and redraws.
        this.positions = list;
        notifyDataSetChanged();
    }

    /**
     * 获取展开的item的position
     *
     * @return
     */
    public int getExpandIndex() {
        // Returns the first expanded item, or -1 when none is open; the row click keeps at most
        // one open, so the first match is the only one.
        int index = -1;
        for (int i = 0; i < positions.size(); i++) {
            if (positions.get(i).expand) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Registered listeners live in a static list across adapter instances and are called after
     * each successful priced close.
     */
    public static void addRefreshMoneyLister(RefreshDemoMoneyLister refreshMoneyLister) {
        mRefreshMoneyListers.add(refreshMoneyLister);
    }

    /**
     * Removal relies on List.remove(Object), so it matches by equals and removes one occurrence.
     */
    public static void removeRefreshMoneyLister(RefreshDemoMoneyLister refreshMoneyLister) {
        mRefreshMoneyListers.remove(refreshMoneyLister);
    }

    /**
     * Callback run after a priced close order succeeds, before positions are reloaded.
     */
    public interface RefreshDemoMoneyLister {
        void refreshMoney();
    }
}
