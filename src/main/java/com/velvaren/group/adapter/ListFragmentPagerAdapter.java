/*
 * Supplies a ViewPager with pages from a caller-provided fragment list and titles from a parallel
 * PlateItem list, so page i is titled with the category name of plateList entry i. The page count
 * comes only from the fragment list, so a non-null plateList needs at least as many entries as
 * there are fragments.
 */
package com.velvaren.group.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velvaren.group.entity.PlateItem;

import java.util.ArrayList;
import java.util.List;

public class ListFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<PlateItem> plateList;
	private PlateItem optionPlate;
	private List<Fragment> mFragmentList;
	private static final int TAB_COUNT = 8;

	public ListFragmentPagerAdapter(FragmentManager fm,
			List<Fragment> fragments, ArrayList<PlateItem> plateList) {
		super(fm);
		mFragmentList = fragments;
		this.plateList = plateList;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the fragment at the given position, or null when the list holds no entry
		// there.
		if (mFragmentList != null && position < mFragmentList.size()) {
			return mFragmentList.get(position);
		}
		return null;
	}

	@Override
	public int getCount() {
		return mFragmentList == null ? 0 : mFragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		CharSequence tabName;
		if (plateList != null) {
			optionPlate = plateList.get(position);
			tabName = optionPlate.getCategoryname();
		} else {
			// Without a plate list, the title falls back to FragmentPagerAdapter's default.
			tabName = super.getPageTitle(position);
		}
		return tabName;
	}
}
