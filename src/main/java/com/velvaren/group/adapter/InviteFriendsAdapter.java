/*
 * Binds a list of InviteFriendInfo records to list rows, one item_invitefriends row per record,
 * showing the mobile number, a date and a status label. getView reuses recycled rows through a
 * ViewHolder stored as the row's tag, so the three TextViews are looked up only when a row is
 * first inflated. Because rows are reused, each bind resets the status colour before applying its
 * own, which is why the holder keeps the layout's original colours.
 */
package com.velvaren.group.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.entity.InviteFriendInfo;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendsAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * The constructor replaces this empty list with the caller's list, so getCount and getItem
	 * read that list directly and it must not be null.
	 */
	private List<InviteFriendInfo> friendList = new ArrayList<InviteFriendInfo>();

	public InviteFriendsAdapter(Context context, List<InviteFriendInfo> list) {
		this.context = context;
		this.friendList = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return friendList.size();
	}

	@Override
	public Object getItem(int position) {
		return friendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_invitefriends, null);
			holder.invName = (TextView) convertView.findViewById(R.id.tv_inv_name);
			holder.regTime = (TextView) convertView.findViewById(R.id.tv_reg_time);
			holder.invState = (TextView) convertView.findViewById(R.id.tv_inv_state);
			// Captures the status text colours once, before any bind changes them, so later binds
			// on this recycled row can restore the layout default.
			holder.stateColors = holder.invState.getTextColors();
			convertView.setTag(holder); // 与View绑定
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InviteFriendInfo friendInfo = (InviteFriendInfo) getItem(position);
		// A null mobile leaves whatever text a recycled row last showed.
		if(friendInfo.getMobile()!=null){
			holder.invName.setText(friendInfo.getMobile());
		}
		if(friendInfo.getCreateTime()!=null&&!TextUtils.isEmpty(friendInfo.getCreateTime())){
			// The "T" becomes a space and only the first ten characters are kept, so a value
			// shaped like yyyy-MM-ddTHH:mm:ss shows as yyyy-MM-dd; the string must be at least ten
			// characters long or substring throws.
			holder.regTime.setText(friendInfo.getCreateTime().replace("T", " ").substring(0, 10));
		}
		if(friendInfo.getTypes()!=null&&!TextUtils.isEmpty(friendInfo.getTypes())){
			// The default colour is restored first so gray or red set for another record on this
			// row does not carry over. getTypes must parse as an integer: codes 0 to 4 each set a
			// label, 0 in gray and 4 in red, and any other code keeps the previous label text.
			holder.invState.setTextColor(holder.stateColors);
			if(Integer.parseInt(friendInfo.getTypes())==0){
				holder.invState.setText("未开户");
				holder.invState.setTextColor(context.getResources().getColor(R.color.gray_dark));
			}else if(Integer.parseInt(friendInfo.getTypes())==1){
				holder.invState.setText("已开户");
			}else if(Integer.parseInt(friendInfo.getTypes())==2){
				holder.invState.setText("已签约");
			}else if(Integer.parseInt(friendInfo.getTypes())==3){
				holder.invState.setText("已入金");
			}else if(Integer.parseInt(friendInfo.getTypes())==4){
				holder.invState.setText("已购买");
				holder.invState.setTextColor(context.getResources().getColor(R.color.red_text));
			}
		}
		
		return convertView;
	}

	class ViewHolder {
		public TextView invName;
		public TextView regTime;
		public TextView invState;
		public ColorStateList stateColors;
	}

}
