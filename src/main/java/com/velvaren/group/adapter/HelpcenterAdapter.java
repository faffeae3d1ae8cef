/*
 * Shows each QuestionInfo's Description as one text row of the help list, reusing inflated rows
 * through a ViewHolder kept in the view tag; a null list yields an empty list.
 */
package com.velvaren.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.entity.QuestionInfo;

import java.util.List;

public class HelpcenterAdapter extends BaseAdapter{
	private Context context;
	private List<QuestionInfo> questionList;
	private LayoutInflater mInflater = null;
	ViewHolder holder = null;
	
	public HelpcenterAdapter(Context context, List<QuestionInfo> questionList) {
		this.context = context;
        this.questionList = questionList;
        mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return questionList != null ? questionList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return questionList != null ? questionList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates item_helpcenter_list only when no recycled view is supplied; otherwise the tag
	 * already holds the TextView, so findViewById is not repeated.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_helpcenter_list, null);
            holder.questionContext = (TextView) convertView.findViewById(R.id.question_context);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		QuestionInfo question = (QuestionInfo) getItem(position);
        if (question != null) {
        	holder.questionContext.setText(question.Description);
        }
		return convertView;
	}
	
	class ViewHolder {
        public TextView questionContext;
    }
}
