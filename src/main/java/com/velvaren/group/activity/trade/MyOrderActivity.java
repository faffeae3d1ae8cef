/*
 * Shows two order lists in a ViewPager, DealBillFragment on page 0 and EntrustFragment on page 1,
 * with a RadioGroup above them. The RadioGroup and the pager follow each other in both directions.
 * The "flag" string extra picks the first page shown: "0" opens page 0, any other value opens page
 * 1.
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
import com.velvaren.group.fragment.DealBillFragment;
import com.velvaren.group.fragment.EntrustFragment;

import java.util.ArrayList;

public class MyOrderActivity extends BaseActivity {
	private RadioGroup rgpMyorder;
	private ViewPager mViewpager;
	/**
	 * The list order defines the page indices. The RadioGroup's children must follow the same
	 * order, since onPageSelected checks the child at the page position.
	 */
	private ArrayList<Fragment> fragments;
	private DealBillFragment mDealBillFragment;
	private EntrustFragment mEntrustFragment;

	private FragmentManager manager;


	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.my_order);
		setImmerseLayout(findViewById(R.id.order_title_layout));
	}

	@Override
	protected void findViewById() {
		manager=getSupportFragmentManager();
		setTitle("我的订单");
		mViewpager = (ViewPager) findViewById(R.id.mviewpager);
		rgpMyorder = (RadioGroup) findViewById(R.id.rgp_myorder);
		fragments = new ArrayList<Fragment>();

		mDealBillFragment = new DealBillFragment();
		mEntrustFragment = new EntrustFragment();
		fragments.add(mDealBillFragment);
		fragments.add(mEntrustFragment);
		mViewpager.setCurrentItem(0);
		// A limit of 2 covers both pages, so neither fragment's view is torn down when the user
		// swipes away.
		mViewpager.setOffscreenPageLimit(2);

	}

	@Override
	protected void setListener() {
		// The adapter is attached here, after findViewById has filled the fragments list that it
		// reads.
		mViewpager.setOnPageChangeListener(new PagerChangeListener());
		rgpMyorder.setOnCheckedChangeListener(new MenuCheckedChangeListener());
		mViewpager.setAdapter(new ViewpagerAdaper(manager));
	}
	/**
	 * 页面监听器
	 */
	private class PagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Swiping checks the matching radio button, which also fires MenuCheckedChangeListener and
		 * asks for the page that is already showing.
		 */
		@Override
		public void onPageSelected(int position) {
			((RadioButton) rgpMyorder.getChildAt(position)).setChecked(true);
		}

	}

	@Override
	protected void processLogic() {
      // Sets the page and checks the button explicitly, so the tab state is right on first
      // display.
      if(getIntent().getStringExtra("flag").equals("0")){
    	  mViewpager.setCurrentItem(0);
    	  ((RadioButton)rgpMyorder.getChildAt(0)).setChecked(true);
      }else {
    	  mViewpager.setCurrentItem(1);
    	  ((RadioButton)rgpMyorder.getChildAt(1)).setChecked(true);
      }
	}
	/**
	 * RadioGroup切换的listener
	 */
	private class MenuCheckedChangeListener implements
			RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps each button id to its page index; unknown ids are ignored.
			switch (checkedId) {
			case R.id.rbt_deal_bill:
				mViewpager.setCurrentItem(0);
				break;
			case R.id.rbt_entrust_bill:
				mViewpager.setCurrentItem(1);
				break;
			}
		}
	}

	/**
	 * Lets callers switch page by index, using the same 0 and 1 indices as the adapter.
	 */
	protected void swithFragment(int i) {
		mViewpager.setCurrentItem(i);
	}

	/**
	 * viewpager适配器
	 */
	private class ViewpagerAdaper extends FragmentPagerAdapter {
		public ViewpagerAdaper(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instances created once in findViewById rather than creating new
			// fragments for each call.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

}
