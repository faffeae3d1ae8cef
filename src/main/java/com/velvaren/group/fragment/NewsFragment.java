/*
 * Hosts a three-page swipeable news area whose pages stay in sync with a row of radio buttons.
 * onCreateView builds the page fragments into a list, and setLister attaches a pager adapter that
 * serves that list through the child fragment manager taken in onCreate. Checking a button moves
 * the pager to the matching index. Swiping to a page checks the button at the same child position
 * of the radio group, so the button order in the layout must match the list order.
 */
package com.velvaren.group.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvaren.group.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 新闻fragment
 */
public class NewsFragment extends BaseFragment {

	private ViewPager mViewpager;
	private RadioGroup rgpTrade;
	private FragmentManager manager;
	private FragmentTransaction fragmentTransaction;
	private FinanceFragment mFinanceFragment;
	private RuseFragment mOpinionFragment;
	private FlashFragment mFlashFragment;
	private BActinFragment mBActinFragment;
	private ArrayList<Fragment> fragments;
	private ImageView ivNewsBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The child manager is used so the page fragments are nested inside this fragment rather
		// than added to the activity.
		manager = getChildFragmentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_fragment, null);
		mViewpager = (ViewPager) view.findViewById(R.id.mviewpager);
		rgpTrade = (RadioGroup) view.findViewById(R.id.rgp_trade);
		ivNewsBack = (ImageView) view.findViewById(R.id.iv_news_back);
		TextView tvTitle = (TextView) view.findViewById(R.id.common_title);
		tvTitle.setText("资讯");
		view.findViewById(R.id.win_left_icon).setVisibility(View.INVISIBLE);

		fragments = new ArrayList<Fragment>();
		mFinanceFragment = new FinanceFragment();
		mOpinionFragment = new RuseFragment();
		mFlashFragment = new FlashFragment();
		// List order is the index shared by the adapter and the radio buttons: FinanceFragment at
		// 0, RuseFragment at 1, FlashFragment at 2.
		fragments.add(mFinanceFragment);
		fragments.add(mOpinionFragment);
		fragments.add(mFlashFragment);
		mViewpager.setCurrentItem(0);
		// A limit of 3 is at least the page count, so every page keeps its view while the user
		// swipes between them.
		mViewpager.setOffscreenPageLimit(3);
		setLister();
		return view;

	}

	private void setLister() {
		mViewpager.setOnPageChangeListener(new PagerChangeListener());
		rgpTrade.setOnCheckedChangeListener(new MenuCheckedChangeListener());
		mViewpager.setAdapter(new ViewpagerAdaper(manager));
		ivNewsBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back icon closes the whole host activity, not only this fragment.
				getActivity().finish();
			}
		});

	}

	private class ViewpagerAdaper extends FragmentPagerAdapter {

		public ViewpagerAdaper(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instance from the list, which holds exactly three entries after
			// onCreateView.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	// 控制radioButton的点击事件
	private class MenuCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Ids not listed here are ignored and leave the pager where it is.
			switch (checkedId) {
			// 对fragment中的模块进行切换
			case R.id.rbt_finance:
				swithFragment(0);
				break;
			case R.id.rbt_opinion:
				swithFragment(1);
				break;
			case R.id.rbt_flash:
				swithFragment(2);
				break;
			}
		}

	}

	public void swithFragment(int position) {
		mViewpager.setCurrentItem(position);
	}

	private class PagerChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Checking the button may fire MenuCheckedChangeListener, which calls swithFragment with
		 * this same position; the cast expects group children 0 to 2 to be RadioButtons.
		 */
		@Override
		public void onPageSelected(int position) {
			((RadioButton) rgpTrade.getChildAt(position)).setChecked(true);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause to report this page's visible time to Umeng analytics;
		// both calls must use the same name.
		MobclickAgent.onPageStart("NewsFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsFragment");
	}
}
