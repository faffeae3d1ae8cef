/*
 * Binds option quotes to selectable rows with name, parenthesised code, two-decimal price and a
 * signed percentage badge. getView compares the new price with the last close, or with the open
 * when the last close is null, and shows "--" when neither applies. updataView takes a new quote
 * for one position and briefly tints that row by the direction of the move. The handler then
 * restores white after 500 ms.
 */
package com.velvaren.group.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.entity.OptionVariety;

import java.text.NumberFormat;
import java.util.List;

/**
 * 选择期权合约列表adapter
 */
public class VarietySelectAdapter extends BaseAdapter {
    private Context context;
    private FragmentActivity activity;
    private LayoutInflater mInflater = null;
    private List<OptionVariety> varietyList;
    /**
     * getView reassigns this on every call to the holder of the row being bound; updataView reads
     * a local holder, not this field.
     */
    ViewHolder holder = null;

    // 延时把闪烁的行背景恢复为白色
    private Handler handler = new Handler() {
        // Handles only what 0, whose obj must be the LinearLayout that updataView posted. The
        // Handler runs on the looper of the thread that created the adapter.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LinearLayout view = (LinearLayout) msg.obj;
                    view.setBackgroundResource(R.color.white);
                    break;
            }
        }
    };

    /**
     * getView reads resources through context, which both constructors set.
     */
    public VarietySelectAdapter(Context context, List<OptionVariety> variety) {
        this.context = context;
        varietyList = variety;
        mInflater = LayoutInflater.from(context);
    }
    /**
     * Java picks this overload for any FragmentActivity argument, because it is the more specific
     * type, so it sets context as well.
     */
    public VarietySelectAdapter(FragmentActivity fragmentActivity, List<OptionVariety> variety) {
        this.activity = fragmentActivity;
        this.context = fragmentActivity;
        varietyList = variety;
        mInflater = LayoutInflater.from(fragmentActivity);
    }

    @Override
    public int getCount() {
        // With a null list the count is zero, so getView is never asked to read from it.
        return (varietyList != null ? varietyList.size() : 0);
    }

    @Override
    public Object getItem(int i) {
        return (varietyList != null ? varietyList.get(i) : null);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Inflation happens only without a recycled view; later binds take the cached holder from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_select_variety, null);
            holder.varietyListItem = (LinearLayout) convertView.findViewById(R.id.variety_list_item);
            holder.stockName = (TextView) convertView.findViewById(R.id.stockName);
            holder.stockCode = (TextView) convertView.findViewById(R.id.stockCode);
            holder.currPrice = (TextView) convertView.findViewById(R.id.currPrice);
            holder.gainLabel = (TextView) convertView.findViewById(R.id.gainLabel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // When the entry is null, nothing below runs and a recycled row keeps its earlier content.
        OptionVariety variety = varietyList.get(position);
        if(variety != null){
            // The percent format scales by 100 and appends the sign. Setting two minimum fraction
            // digits also raises the maximum, so 0.0456 becomes 4.56%.
            NumberFormat nf1 = NumberFormat.getPercentInstance();
            nf1.setMinimumFractionDigits(2);

            holder.stockName.setText(variety.getStockName());
            holder.stockCode.setText("("+variety.getStockCode()+")");
            //计算涨跌幅度公式：(当前价-昨天收盘价)/昨天收盘价 * 100%
            if(variety.getLastClose() != null && variety.getNewPrice() != null){
                // Example: new price 2.10 and last close 2.00 give range 0.05, shown as +5.00% on
                // the rise badge. A zero last close gives an infinite or NaN double here, not an
                // exception.
                Double gain = variety.getNewPrice() - variety.getLastClose();
                Double range = gain / variety.getLastClose();
                holder.currPrice.setText(String.format("%.2f",variety.getNewPrice()));
                holder.currPrice.setTextColor(context.getResources().getColor(R.color.option_current_price));
                // Only negatives get a sign from the formatter, so the plus for a rise is prefixed
                // here.
                if(range > 0){
                    holder.gainLabel.setText("+" + nf1.format(range));
                    holder.gainLabel.setTextColor(context.getResources().getColor(R.color.white));
                    holder.gainLabel.setBackgroundResource(R.drawable.option_rise);
                }else if (range < 0){
                    holder.gainLabel.setText(nf1.format(range));
                    holder.gainLabel.setTextColor(context.getResources().getColor(R.color.white));
                    holder.gainLabel.setBackgroundResource(R.drawable.option_fall);
                }else {
                    // Reached for an exactly zero change and for a NaN range, since NaN fails both
                    // comparisons.
                    holder.gainLabel.setText(nf1.format(range));
                    holder.gainLabel.setTextColor(context.getResources().getColor(R.color.white));
                    holder.gainLabel.setBackgroundResource(R.drawable.option_zero);
                }
            }else if(variety.getLastClose() == null && variety.getNewPrice() != null && variety.getOpen() != null){
                // Example: open 8.00 and new price 8.40 give range 0.05, shown as +5.00%.
                Double gain = variety.getNewPrice() - variety.getOpen();
                Double range = gain / variety.getOpen();
                holder.currPrice.setText(String.format("%.2f",variety.getNewPrice()));
                holder.currPrice.setTextColor(context.getResources().getColor(R.color.option_current_price));
                if(range > 0){
                    holder.gainLabel.setText("+" + nf1.format(range));
                    holder.gainLabel.setTextColor(context.getResources().getColor(R.color.white));
                    holder.gainLabel.setBackgroundResource(R.drawable.option_rise);
                }else if (range < 0){
                    holder.gainLabel.setText(nf1.format(range));
                    holder.gainLabel.setTextColor(context.getResources().getColor(R.color.white));
                    holder.gainLabel.setBackgroundResource(R.drawable.option_fall);
                }else {
                    holder.gainLabel.setText(nf1.format(range));
                    holder.gainLabel.setTextColor(context.getResources().getColor(R.color.white));
                    holder.gainLabel.setBackgroundResource(R.drawable.option_zero);
                }
            }else {
                // Without a usable price both fields show "--". The label's background is
                // cleared, so a recycled view does not keep the one from its earlier binding.
                holder.currPrice.setText("--");
                holder.gainLabel.setText("--");
                holder.gainLabel.setBackgroundResource(0);
                holder.gainLabel.setTextColor(context.getResources().getColor(R.color.gray_dark));
            }
        }

        return convertView;
    }

    /**
     * Only the background of one visible row changes: the list is not updated, so the texts remain
     * from the last getView. Positions scrolled out of view are skipped, as they have no row view.
     */
    public void updataView(int posi, ListView listview,OptionVariety optionVariety) {
        int visibleFirstPosi = listview.getFirstVisiblePosition();
        int visibleLastPosi = listview.getLastVisiblePosition();
        if (posi >= visibleFirstPosi && posi <= visibleLastPosi) {
            // The child index is relative to the first visible row: with row 3 first on screen,
            // position 4 is child 1.
            View view = listview.getChildAt(posi - visibleFirstPosi);
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder != null) {
                // 按当前价相对昨收价（无昨收时相对开盘价）的涨跌设置行背景
                if(optionVariety.getLastClose()!=null && optionVariety.getNewPrice()!=null){
                    Double gain = optionVariety.getNewPrice() - optionVariety.getLastClose();
                    if(gain > 0){
                        holder.varietyListItem.setBackgroundResource(R.color.red_bg);
                    }else if(gain < 0){
                        holder.varietyListItem.setBackgroundResource(R.color.green_bg);
                    }else {
                        holder.varietyListItem.setBackgroundResource(R.color.gray_bg);
                    }
                }else if(optionVariety.getLastClose() == null && optionVariety.getNewPrice() != null && optionVariety.getOpen() != null){
                    Double gain = optionVariety.getNewPrice() - optionVariety.getOpen();
                    if(gain > 0){
                        holder.varietyListItem.setBackgroundResource(R.color.red_bg);
                    }else if(gain < 0){
                        holder.varietyListItem.setBackgroundResource(R.color.green_bg);
                    }else {
                        holder.varietyListItem.setBackgroundResource(R.color.gray_bg);
                    }
                }else {
                    holder.varietyListItem.setBackgroundResource(R.drawable.variety_list_selector);
                }
                // The queued message whitens the container after 500 ms, even after the selector
                // branch. Messages are never cancelled, so with rapid updates the earliest one due
                // resets the row.
                Message message = handler.obtainMessage();
                message.what = 0;
                message.obj = holder.varietyListItem;
                handler.sendMessageDelayed(message, 500);
            }
        }
    }

    class ViewHolder {
        public LinearLayout varietyListItem;
        public TextView stockName;
        public TextView stockCode;
        public TextView currPrice;
        public TextView gainLabel;
    }
}
