/*
 * Shows the first-run guide as swipeable text pages. From the last page's start button it records
 * that the guide was seen and opens MainActivity. GUIDE_PAGES drives the pager's count, the page
 * texts and which page shows the button.
 */
package com.velvaren.group.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvaren.group.R;

/**
 * 首次启动的引导页: 左右滑动的几页说明, 最后一页的"立即体验"记下引导已看过并进入首页。
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * String resources for the pages, in order. Adding one adds a page and moves the start button
	 * to the new last page.
	 */
	private static final int[] GUIDE_PAGES = { R.string.guide_page1, R.string.guide_page2, R.string.guide_page3 };
	private ViewPager vpGuide;
	private TextView tvStart;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_guide);
	}

	@Override
	protected void findViewById() {
		vpGuide = (ViewPager) findViewById(R.id.vp_guide);
		tvStart = (TextView) findViewById(R.id.tv_guide_start);
	}

	@Override
	protected void setListener() {
		tvStart.setOnClickListener(this);
		vpGuide.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Shown only when the last index is selected, index 2 with three pages; on the
				// first page its state comes from the layout.
				tvStart.setVisibility(position == GUIDE_PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	protected void processLogic() {
		vpGuide.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return GUIDE_PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page view is itself the key returned by instantiateItem, so comparing
				// identity is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(GuideActivity.this);
				page.setGravity(Gravity.CENTER);
				page.setTextSize(20);
				page.setText(GUIDE_PAGES[position]);
				// The pager expects instantiateItem to add the view itself; destroyItem removes
				// that same object.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_guide_start) {
			sp.setIsShowGuide(false);
			startActivity(new Intent(this, MainActivity.class));
			// finish drops the guide from the back stack, so Back from the home screen does not
			// return here.
			finish();
		}
	}
}
