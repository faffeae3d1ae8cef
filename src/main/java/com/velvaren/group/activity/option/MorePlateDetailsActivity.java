/*
 * Shows each plate saved for the user as one tab, each page a VarietyFragment built from one
 * PlateItem, and offers a drop-down grid of the same plates to jump to a tab. The base class hooks
 * lay out the screen, find views and build the pager, then attach listeners. The field pos holds
 * the selected page, and page changes, pause and resume use it to wake only that fragment. Leaving
 * through the back icon or the back key first puts every fragment dormant.
 */
package com.velvaren.group.activity.option;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.adapter.ListFragmentPagerAdapter;
import com.velvaren.group.adapter.MoreDetailsPlateAdapter;
import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.db.dao.PlateManager;
import com.velvaren.group.entity.PlateItem;
import com.velvaren.group.fragment.VarietyFragment;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 所有板块
 */
public class MorePlateDetailsActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private ListFragmentPagerAdapter mPagerAdapter;
	private TabPageIndicator mIndicator;
	private MoreDetailsPlateAdapter mAdapter;
	/**
	 * Holds one fragment per entry of plateList, in the same order, so one index is both the tab
	 * position and the plate position.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private LinearLayout moreDetailsRoot;
	private View parent, trView;
	private TextView commonTitle;
	private PopupWindow popupWindow;
	private ImageView winLeftIcon, winRightIcon;
	private Context context;
	private ArrayList<PlateItem> plateList = new ArrayList<PlateItem>();
	private Timer timer;
	/**
	 * Index of the selected page. It starts at 0, matching the first tab the indicator is bound to
	 * in initViewPager.
	 */
	private int pos;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_more_details);
		setImmerseLayout(findViewById(R.id.more_details_root));
		context = MorePlateDetailsActivity.this;
	}

	@Override
	protected void findViewById() {
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText(R.string.detaisls_all);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);
		winRightIcon = (ImageView) findViewById(R.id.win_right_icon);
		winRightIcon.setBackgroundResource(R.drawable.option_plate_arr);
		winRightIcon.setVisibility(View.VISIBLE);
		moreDetailsRoot = (LinearLayout) findViewById(R.id.more_details_root);
		initViewPager();

	}

	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.more_details_viewpager);
		mIndicator = (TabPageIndicator) findViewById(R.id.details_list_indicator);
		// Keeps one page on each side of the selected one in memory; with five plates on page 2,
		// only pages 1 to 3 hold live fragments.
		mViewPager.setOffscreenPageLimit(1);
		// 得到保存在本地的板块数据
		plateList = (ArrayList<PlateItem>) PlateManager.getManage(
				DfcyApplication.getInstance().getSQLHelper()).getUserPlate();
		// Cleared before refilling so that a rebuild does not append a second set of fragments
		// after the first.
		mFragments.clear();
		for (int i = 0; i < plateList.size(); i++) {
			mFragments.add(new VarietyFragment(plateList.get(i)));
		}
		// Both lists go to the adapter and share indices, so page i shows fragment i for plate i.
		mPagerAdapter = new ListFragmentPagerAdapter(getSupportFragmentManager(), mFragments, plateList);
		mViewPager.setAdapter(mPagerAdapter);
		mIndicator.setViewPager(mViewPager, 0);
	}

	@Override
	protected void setListener() {
		winLeftIcon.setOnClickListener(this);
		winRightIcon.setOnClickListener(this);
		// Page changes reach onPageSelected through the indicator, which is bound to the pager.
		mIndicator.setOnPageChangeListener(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			stopTimer();
			finish();
			break;
		case R.id.win_right_icon:
			getPopWindow();
			break;
		// This case can only fire after initPopuptWindow has set the listener on tr_view, so
		// popupWindow is already built here.
		case R.id.tr_view:
			popupWindow.dismiss();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopTimer();
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void getPopWindow() {
		initPopuptWindow();
		showSelectionPlatePOP(winRightIcon);
	}

	/**
	 * A new popup and grid adapter are built on every open, so the grid always lists the current
	 * plateList.
	 */
	private void initPopuptWindow() {
		View contentView = getLayoutInflater().inflate(R.layout.popview_plate, null);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// A background drawable together with outside touch lets a tap outside the popup close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		parent = findViewById(R.id.more_details_root);
		trView = contentView.findViewById(R.id.tr_view);
		trView.setOnClickListener(this);
		GridView gridView = (GridView) contentView.findViewById(R.id.gridView);
		mAdapter = new MoreDetailsPlateAdapter(context, plateList);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new ItemClickListener());
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
	}

	public void showSelectionPlatePOP(View v) {
		// Opens below the right icon, shifted right by its layout width and down 8 pixels.
		popupWindow.showAsDropDown(v, v.getLayoutParams().width, 8);
	}

	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The grid position is used directly as the page index, which holds because the grid
			// and the pager are both built from plateList.
			if (popupWindow.isShowing()) {
				mIndicator.setViewPager(mViewPager, position);
				popupWindow.dismiss();
			}
		}

	}

	/**
	 * Puts every fragment dormant, not only the selected one, so that none stays awake after the
	 * screen closes.
	 */
	public void stopTimer() {
		for (int i = 0; i < mFragments.size(); i++) {
			((VarietyFragment) mFragments.get(i)).onDormant();
		}
	}

	public void continueTimer() {
		// The bound check covers an empty plate list, where pos stays 0 but there is no fragment
		// 0.
		if (pos < mFragments.size())
			((VarietyFragment) mFragments.get(pos)).wakeUp();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// With four pages, selecting page 2 wakes fragment 2 and puts fragments 0, 1 and 3
		// dormant.
		pos = position;
		for (int i = 0; i < mFragments.size(); i++) {
			if (i == position) {
				((VarietyFragment) mFragments.get(i)).wakeUp();
			} else {
				((VarietyFragment) mFragments.get(i)).onDormant();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only fragment pos is put dormant here; if the list is empty, nothing happens.
		for (int i = 0; i < mFragments.size(); i++) {
			if (i == pos) {
				((VarietyFragment) mFragments.get(i)).onDormant();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only an added page is woken: on the first resume the pager has not added it yet, and its
		// lazyLoad starts the polling.
		for (int i = 0; i < mFragments.size(); i++) {
			if (i == pos && mFragments.get(i).isAdded()) {
				((VarietyFragment) mFragments.get(i)).wakeUp();
			}
		}
	}
}
