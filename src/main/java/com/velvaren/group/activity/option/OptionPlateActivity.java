/*
 * Loads the user and other plates from PlateManager into two adapters, then lets taps move plates
 * from whichever grid was tapped into the other. savePlate runs from both the title-bar icon and
 * the back key and always finishes the screen. The BaseActivity hooks fill the fields in order
 * (layout, views, listeners, then data), so the adapters are built in processLogic after the click
 * listeners are attached.
 */
package com.velvaren.group.activity.option;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.adapter.PlateDragGridViewAdapter;
import com.velvaren.group.adapter.PlateOtherGridViewAdapter;
import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.db.dao.PlateManager;
import com.velvaren.group.entity.PlateItem;
import com.velvaren.group.view.DragGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选板块编辑: 上面是已选板块 (长按拖动排序), 下面是其它板块, 点一项移到另一边 (已选的前两个板块固定)。
 * 返回时若有改动则保存到本地并发送 cn.dfcy.action.plate 广播, 自选页据此重建板块页。
 */
public class OptionPlateActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ImageView winLeftIcon;
	private DragGridView userGridView;
	private GridView otherGridView;
	private PlateDragGridViewAdapter userAdapter;
	private PlateOtherGridViewAdapter otherAdapter;
	private PlateManager plateManager;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_option_plate);
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.common_title)).setText(R.string.option_plate_title);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		userGridView = (DragGridView) findViewById(R.id.user_plate_GridView);
		userGridView.setFlag(0);
		otherGridView = (GridView) findViewById(R.id.other_plate_GridView);
	}

	@Override
	protected void setListener() {
		winLeftIcon.setOnClickListener(this);
		userGridView.setOnItemClickListener(this);
		otherGridView.setOnItemClickListener(this);
	}

	@Override
	protected void processLogic() {
		plateManager = PlateManager.getManage(DfcyApplication.getInstance().getSQLHelper());
		// Copies are made so that adding and removing in the grids changes only these lists, not
		// the ones the manager returned; the stored plates are touched again only in savePlate.
		List<PlateItem> userPlates = new ArrayList<PlateItem>(plateManager.getUserPlate());
		List<PlateItem> otherPlates = new ArrayList<PlateItem>(plateManager.getOtherPlate());
		userAdapter = new PlateDragGridViewAdapter(this, userPlates, 0);
		otherAdapter = new PlateOtherGridViewAdapter(this, otherPlates);
		userGridView.setAdapter(userAdapter);
		otherGridView.setAdapter(otherAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both grids share this listener, so the parent view tells which side was tapped.
		if (parent == userGridView) {
			// 前两个板块固定, 不能移出
			if (position < 2) {
				return;
			}
			// The plate is read and handed to the other grid before this grid drops it, while the
			// position still points at it; setRemove then remove take it out here.
			otherAdapter.addItem(userAdapter.getItem(position));
			userAdapter.setRemove(position);
			userAdapter.remove();
		} else {
			userAdapter.addItem(otherAdapter.getItem(position));
			otherAdapter.setRemove(position);
			otherAdapter.remove();
		}
	}

	/**
	 * 保存板块顺序并通知自选页
	 */
	private void savePlate() {
		// Only the user grid's change flag is checked. When it is set, both tables are rewritten
		// whole, with the old rows deleted first, so the stored order is the order the grids hold
		// now.
		if (userAdapter.isListChanged()) {
			plateManager.deleteAllPlate();
			plateManager.saveUserPlateForList(userAdapter.getPlateList());
			plateManager.saveOtherPlateForList(otherAdapter.getPlateList());
			sendBroadcast(new Intent("cn.dfcy.action.plate"));
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.win_left_icon) {
			savePlate();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through savePlate, so the key saves the same way as the
		// icon; returning true keeps the default back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			savePlate();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
