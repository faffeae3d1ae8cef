/*
 * Supplies item views for a row of K-line tab titles, each with a title and an indicator image.
 * The selected tab is the position stored as the fragment index in shared preferences. getView
 * highlights that item and writes its title back to preferences as the current K title. The class
 * has adapter-style methods but does not extend BaseAdapter, so callers invoke them directly.
 */
package com.velvaren.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.sp.SharePreferenceUtil;

import java.util.List;

public class HorizontalLandKAdapter{
    private List<String> landTitle;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Static, so every instance shares the preferences object created by the most recent
     * constructor call.
     */
    public static SharePreferenceUtil sp;

    public HorizontalLandKAdapter(Context context, List<String> data) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.landTitle = data;
        sp = new SharePreferenceUtil(mContext, "DfcyLocalCache");
    }

    public int getCount() {
        return landTitle.size();
    }


    public Object getItem(int position) {
        return landTitle.get(position);
    }


    public long getItemId(int position) {
        return position;
    }


    /**
     * Inflating with the parent and false takes layout params from the parent without attaching
     * the view, since the caller attaches it.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_land_index, parent, false);
            viewHolder.mImg = (ImageView) convertView.findViewById(R.id.index_land_item_image);
            viewHolder.mText = (TextView) convertView.findViewById(R.id.index_land_item_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        

        viewHolder.mText.setText(landTitle.get(position));
        
        /*
    	 * K线小标题选中状态设置
    	 */
    	if (sp.getFragmentIndex() == position) {
    		viewHolder.mImg.setVisibility(View.VISIBLE);
    		viewHolder.mText.setTextColor(mContext.getResources().getColor(R.color.blue_sky));
    		viewHolder.mText.setSelected(true);
    		// Reading the title back from the TextView makes the saved K title match the displayed
    		// text, trimmed of surrounding spaces.
    		sp.setKtitle(viewHolder.mText.getText().toString().trim());
    	}
        return convertView;
    }

    private class ViewHolder {
        ImageView mImg;
        TextView mText;
    }
}
