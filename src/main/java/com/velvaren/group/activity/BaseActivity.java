package com.velvaren.group.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvaren.group.sp.SharePreferenceUtil;
import com.velvaren.group.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面基类. onCreate runs the template loadViewLayout (setContentView), findViewById (find the
 * views), setListener (listeners) and processLogic (fill the screen, start requests), in that
 * order.
 */
public abstract class BaseActivity extends FragmentActivity {

	/** 本地缓存 (file DfcyLocalCache) */
	protected SharePreferenceUtil sp;
	protected Context mContext;
	/** 屏幕宽高 (px) */
	protected int mScreenWidth;
	protected int mScreenHeight;
	/** 加载进度条, for the screens that show one */
	protected ProgressBar loadProgressBar;
	/** 图片加载 (Universal Image Loader, set up in DfcyApplication) */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/** 所有打开的界面, finished together by exit() */
	private static List<Activity> activityList = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		sp = new SharePreferenceUtil(this, "DfcyLocalCache");
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		activityList.add(this);
		loadViewLayout();
		findViewById();
		setListener();
		processLogic();
	}

	@Override
	protected void onDestroy() {
		activityList.remove(this);
		super.onDestroy();
	}

	/** 加载布局 (setContentView) */
	protected abstract void loadViewLayout();

	/** 查找控件 */
	protected abstract void findViewById();

	/** 设置监听 */
	protected abstract void setListener();

	/** 处理数据 */
	protected abstract void processLogic();

	/** 短提示; may be called from any thread */
	public void showShortToast(String text) {
		toast(text, Toast.LENGTH_SHORT);
	}

	public void showShortToast(int resId) {
		toast(getString(resId), Toast.LENGTH_SHORT);
	}

	public void showToast(String text) {
		toast(text, Toast.LENGTH_SHORT);
	}

	/** 长提示; may be called from any thread */
	public void showLongToast(String text) {
		toast(text, Toast.LENGTH_LONG);
	}

	public void showLongToast(int resId) {
		toast(getString(resId), Toast.LENGTH_LONG);
	}

	private void toast(final String text, final int duration) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, text, duration).show();
			}
		});
	}

	/** 加载网络图片 (Universal Image Loader, cached in memory and on disk) */
	public static void displayImage(String url, ImageView imageView) {
		displayImage(0, url, imageView);
	}

	/**
	 * 加载网络图片; defaultImage is the drawable shown while loading and when the url is empty or
	 * fails, 0 for none.
	 */
	public static void displayImage(int defaultImage, String url, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultImage)
				.showImageForEmptyUri(defaultImage).showImageOnFail(defaultImage).cacheInMemory(true)
				.cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * 沉浸式状态栏: the status bar turns translucent and the given title view is padded down by its
	 * height (Android 4.4 and later).
	 */
	protected void setImmerseLayout(View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusBarHeight = 0;
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				statusBarHeight = getResources().getDimensionPixelSize(resourceId);
			}
			view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
					view.getPaddingRight(), view.getPaddingBottom());
		}
	}

	/** 当前版本名称 */
	public String getVersionName() {
		return Utils.getVersionName(this);
	}

	/** 退出: finishes every open screen */
	public void exit() {
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}
}
