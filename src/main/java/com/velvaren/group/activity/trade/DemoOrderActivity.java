/*
 * Shows the user's orders as two swipeable pages, a deal-bill list (page 0) and an entrust list
 * (page 1), inside a ViewPager kept in step with a two-button RadioGroup. findViewById must run
 * before setListener, because the adapter set there reads the fragments list built in
 * findViewById. processLogic then picks the starting page from the launching intent's "flag"
 * extra. Tapping a button moves the pager, and swiping checks the matching button, so the two
 * listeners always agree on the shown page.
 */
package com.velvaren.group.activity.trade;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.fragment.DemoDealBillFragment;
import com.velvaren.group.fragment.DemoEntrustFragment;

import java.util.ArrayList;

public class DemoOrderActivity extends BaseActivity{
	private DemoDealBillFragment mDealBillFragment; 
	private DemoEntrustFragment mEntrustFragment; 
	private ArrayList<Fragment> fragments;
	private ViewPager mViewpager;
	private RadioGroup rgpMyorder;
	private FragmentManager manager;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.my_order);
		
		setImmerseLayout(findViewById(R.id.order_title_layout));
		}

	@Override
	protected void findViewById() {
		manager = getSupportFragmentManager();
		setTitle("我的订单");
		mViewpager=(ViewPager) findViewById(R.id.mviewpager);
		rgpMyorder=(RadioGroup) findViewById(R.id.rgp_myorder);
		
		// 创建界面并初始化界面阵列
		fragments = new ArrayList<Fragment>();
		mDealBillFragment=new DemoDealBillFragment();
		mEntrustFragment=new DemoEntrustFragment(); 
		fragments.add(mDealBillFragment);
		fragments.add(mEntrustFragment);
		
		mViewpager.setCurrentItem(0);
		//至少保留页面数量
		mViewpager.setOffscreenPageLimit(2);
	}

	@Override
	protected void setListener() {
		mViewpager.setOnPageChangeListener(new PagerChangeListener());
		rgpMyorder.setOnCheckedChangeListener(new MenuCheckedChangeListener());
		mViewpager.setAdapter(new ViewpagerAdaper(manager));
	}

	@Override
	protected void processLogic() {
		// A flag of "0" opens the deal-bill page; any other value, such as "1", opens the entrust
		// page and checks the second button.
		if (getIntent().getStringExtra("flag").equals("0")) {
			mViewpager.setCurrentItem(0);
			RadioButton rbt=(RadioButton) rgpMyorder.getChildAt(0);
			rbt.setChecked(true);
		} else {
			mViewpager.setCurrentItem(1);
			RadioButton rbt=(RadioButton) rgpMyorder.getChildAt(1);
			rbt.setChecked(true);
		}
	}
	
	/**
	 * 切换Fragment调用的方法
	 * @param position
	 */
	protected void swithFragment(int position) {
		mViewpager.setCurrentItem(position);
	}
	
	/**
	 * Serves the fragments list by index, so its page order must match the RadioGroup's child
	 * order.
	 */
	private class ViewpagerAdaper extends FragmentPagerAdapter {

		public ViewpagerAdaper(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
	
	/**
	 * 对应ViewPager的页面变化监听器
	 *
	 */
	private class PagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {//页面切换后调用
			// Assumes child i of the RadioGroup is the RadioButton for page i; checking it fires
			// onCheckedChanged, which sets the pager to the page already shown.
			RadioButton rbt=(RadioButton) rgpMyorder.getChildAt(position);
			rbt.setChecked(true);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {//页面滑动时调用
		}

		@Override
		public void onPageScrollStateChanged(int state) {//页面滚动状态改变时回调。
		}
	}
	
	/**
	 * 顶部菜单改变事件监听器
	 *
	 */
	private class MenuCheckedChangeListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps each button id to a fixed page index; ids outside the two buttons leave the
			// pager unchanged.
			switch (checkedId) {
			case R.id.rbt_deal_bill:
				mViewpager.setCurrentItem(0);
				break;
			case R.id.rbt_entrust_bill:
				mViewpager.setCurrentItem(1);
				break;
			default :
				break;
			}
		}

	}
	
}
