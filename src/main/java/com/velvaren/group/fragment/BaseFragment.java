package com.velvaren.group.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.sp.SharePreferenceUtil;

/**
 * Fragment基类: sp once attached, and lazy loading: setUserVisibleHint keeps isVisible and calls
 * lazyLoad() whenever the fragment becomes visible; a fragment loads there once its views are
 * ready.
 */
public class BaseFragment extends Fragment {

	/** 本地缓存 (file DfcyLocalCache) */
	protected SharePreferenceUtil sp;
	/** 当前是否对用户可见; a hosting screen may also set it */
	public boolean isVisible;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		sp = new SharePreferenceUtil(activity, "DfcyLocalCache");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			isVisible = true;
			lazyLoad();
		} else {
			isVisible = false;
		}
	}

	/** 延迟加载 */
	protected void lazyLoad() {
	}

	/** 加载网络图片 */
	protected void disPlayImage(String url, ImageView imageView) {
		BaseActivity.displayImage(url, imageView);
	}
}
