/*
 * Shows a fixed rebate table in a grid. The screen's only data is the ratebe array, and
 * GridAdapter turns each string into one cell in array order; there are no listeners and no
 * network calls.
 */
package com.velvaren.group.activity.myself;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.view.LineGridView0;

public class RebateDescriptionAty extends BaseActivity {
	private LineGridView0 gvRabateDes;
	private GridAdapter adapter;
	/**
	 * Strings alternate a label and its value, starting with the two column headers, so the
	 * array's length must stay even to keep each row paired.
	 */
	String[] ratebe = new String[] { "仓低资金", "返佣比例", "100万以下(含100万)", "万分之3.5",
			"100-300万(含300万)", "万分之4.0", "300-1000万(含1000万)", "万分之5.0", "1000万以上",
			"万分之5.5" };

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.rebate_description);
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.common_title)).setText("返佣说明");
		gvRabateDes = (LineGridView0) findViewById(R.id.gv_rabate_des);
		gvRabateDes.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		gvRabateDes.setAdapter(adapter);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void processLogic() {
	}

	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		/**
		 * 记录当前的位置
		 */
		private int selectedPosition = -1;
		private LayoutInflater inflater;
		/**
		 * Only stored and returned by its accessors; the adapter's own code never reads it, nor
		 * selectedPosition.
		 */
		private boolean shape;

		// 构造函数
		public GridAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		@Override
		public int getCount() {

			// One cell per string, so the ten entries give ten cells.
			return ratebe.length;
		}

		@Override
		public Object getItem(int arg0) {

			// Returns null and id 0 for every position, so callers can't look items up through the
			// adapter.
			return null;
		}

		@Override
		public long getItemId(int arg0) {

			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * GridView Item设置
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// A recycled view keeps its ViewHolder in its tag, which saves repeating findViewById
			// for every cell that scrolls into view.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_rebate_des, parent,
						false);
				holder = new ViewHolder();
				holder.tv_rebate_num = (TextView) convertView
						.findViewById(R.id.tv_rebate_num);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The position indexes ratebe directly, which is safe because getCount reports exactly
			// ratebe.length.
			holder.tv_rebate_num.setText(ratebe[position]);

			return convertView;
		}

		public class ViewHolder {
			TextView tv_rebate_num;
		}

	}

}
