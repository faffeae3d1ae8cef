/*
 * Runs a simulated silver trading screen with two pages, an open-position page (0) and a positions
 * page (1), in a ViewPager kept in step with a RadioGroup. On the first visit, recorded through
 * sp, an intro overlay is shown and can be dismissed by tapping its image. The title-bar text
 * button opens a help-center web page in CommonWebViewActivity. When the activity pauses, the open
 * page is put into its dormant state. A result code of 3 from a launched activity closes this
 * screen and passes result 2 back to its caller.
 */
package com.velvaren.group.activity.trade;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.fragment.DemoTradOpenFragment;
import com.velvaren.group.fragment.DemoTradPositionsFragment;

import java.util.ArrayList;

public class DemoTradeActivity extends BaseActivity implements View.OnClickListener{
	private DemoTradOpenFragment mDemoTradFragment; 
	private DemoTradPositionsFragment mDemoTradPositionsFragment;
	private ArrayList<Fragment> fragments;
	private ViewPager mViewpager;
	private RadioGroup rgpTrade;
	private FragmentManager manager;
	private TextView rightIcon;
	private ImageView bgTradeSim;//模拟交易介绍图
	private LinearLayout llTradeSim;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.demo_trade);
		}

	@Override
	protected void findViewById() {
		manager = getSupportFragmentManager();
		mViewpager=(ViewPager) findViewById(R.id.mviewpager);
		rgpTrade=(RadioGroup) findViewById(R.id.rgp_trade);
		bgTradeSim=(ImageView) findViewById(R.id.bg_trade_sim);
		TextView title=(TextView) findViewById(R.id.common_title);
		title.setText("模拟交易[白银]");
		rightIcon=(TextView) findViewById(R.id.win_right_txt);
		rightIcon.setVisibility(View.VISIBLE);
		rightIcon.setText("客服");
		llTradeSim=(LinearLayout) findViewById(R.id.ll_trade_sim);
		
		// 创建界面并初始化界面阵列
		fragments = new ArrayList<Fragment>();
		mDemoTradFragment=new DemoTradOpenFragment();
		mDemoTradPositionsFragment=new DemoTradPositionsFragment();
		fragments.add(mDemoTradFragment);
		fragments.add(mDemoTradPositionsFragment);
	}

	@Override
	protected void setListener() {
		mViewpager.setOnPageChangeListener(new PagerChangeListener());
		rgpTrade.setOnCheckedChangeListener(new MenuCheckedChangeListener());
		mViewpager.setAdapter(new ViewpagerAdaper(manager));
		mViewpager.setCurrentItem(0);
		bgTradeSim.setOnClickListener(this);
		rightIcon.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// Shows the intro only while sp reports a first visit, then clears that flag, so every
		// later visit starts with the overlay hidden.
		if (sp.getSimTradeFrist()) {//模拟交易第一次进来需要显示说明图
			llTradeSim.setVisibility(View.VISIBLE);
		} else{
			llTradeSim.setVisibility(View.GONE);
		}
		sp.setSimTradeFrist(false);
	}
	
	/**
	 * 切换Fragment调用的方法
	 * @param position
	 */
	public void swithFragment(int position) {
		mViewpager.setCurrentItem(position);
	}
	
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

		/**
		 * Left empty so that pages scrolled off screen are not removed, which keeps both fragments
		 * in place without an offscreen page limit.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// 不销毁页面
		}
	}
	
	/**
	 * 对应ViewPager的页面变化监听器
	 *
	 */
	private class PagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {//页面切换后调用
			// Assumes RadioGroup child i is the button for page i; checking it makes
			// onCheckedChanged set the pager to the page already shown.
			RadioButton rbt=(RadioButton) rgpTrade.getChildAt(position);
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
			switch (checkedId) {
			case R.id.rbt_buy: //买入
				mViewpager.setCurrentItem(0);
				break;
			case R.id.rbt_positions: //持仓
				mViewpager.setCurrentItem(1);
				break;
			default :
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_right_txt://客服
			Intent intent=new Intent(DemoTradeActivity.this,CommonWebViewActivity.class);
			intent.putExtra("url","http://tb.53kf.com/code/client/YOUR_CLIENT_ID");
			intent.putExtra("title",getResources().getString(R.string.fragment_help_center));
			startActivity(intent);
			break;
		// Tapping the intro image hides the whole overlay; processLogic has already marked the
		// intro as seen.
		case R.id.bg_trade_sim:
			llTradeSim.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The field is assigned in findViewById, so the check only skips the call if a pause comes
		// before that assignment.
		if (mDemoTradFragment != null) { // 休眠
			mDemoTradFragment.onDormant();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 3 means the flow below is finished: this screen reports 2 to its own caller and
		// closes, and the super call still runs for any fragments.
		if (resultCode == 3) {
			setResult(2);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, the screen closes with a slide-out animation, and the key event is still passed
		// to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
