/*
 * Lists MessageInfo notices, one item_message_list row each, showing title, time and message body.
 * Rows are recycled through a ViewHolder tag. Every field is written on each bind, with an empty
 * string standing in for a null value, so text from a previous record cannot linger on a reused
 * row.
 */
package com.velvaren.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.entity.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageRemindAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * The constructor replaces this empty list with the caller's list, which must not be null for
	 * getCount and getItem to work.
	 */
	private List<MessageInfo> noticeList = new ArrayList<MessageInfo>();

	public MessageRemindAdapter(Context context, List<MessageInfo> list) {
		this.context = context;
		this.noticeList = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return noticeList.size();
	}

	@Override
	public Object getItem(int position) {
		return noticeList.get(position);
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
			convertView = mInflater.inflate(R.layout.item_message_list, null);
			holder.messageStyle = (TextView) convertView.findViewById(R.id.message_style);
			holder.informationDate = (TextView) convertView.findViewById(R.id.information_date);
			holder.informationBrief = (TextView) convertView.findViewById(R.id.information_brief);
			convertView.setTag(holder); // 与View绑定
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MessageInfo messageInfo = (MessageInfo) getItem(position);
		if(messageInfo.getTitle()!=null){
			holder.messageStyle.setText(messageInfo.getTitle());
		} else {
			holder.messageStyle.setText("");
		}
		if(messageInfo.getDateTime()!=null){
			// Only the "T" separator is replaced, so yyyy-MM-ddTHH:mm:ss shows as yyyy-MM-dd
			// HH:mm:ss with the time kept, unlike the invite list, which cuts to the date.
			holder.informationDate.setText(messageInfo.getDateTime().replace("T", " "));
		} else {
			holder.informationDate.setText("");
		}
		if(messageInfo.getMessage()!=null){
			holder.informationBrief.setText(messageInfo.getMessage());
		} else {
			holder.informationBrief.setText("");
		}
		
		return convertView;
	}

	class ViewHolder {
		public TextView messageStyle;
		public TextView informationDate;
		public TextView informationBrief;
	}

}
