/*
 * Base for view helpers: the constructor stores the context and at once calls the subclass's
 * initView to build rootView. initData is an empty hook that subclasses override to load content.
 */
package com.velvaren.group.view;

import android.content.Context;
import android.view.View;

/**
 * 自定义View基类
 */
public abstract class VarietyView {
	protected Context context;
	protected View rootView;
	
	public VarietyView(Context context) {
		this.context = context;
		rootView = initView(context);
	}

	protected abstract View initView(Context context);

	/**
	 * 暴露view视图
	 * 
	 * @return
	 */
	public View getRootView() {
		return rootView;
	}

	/**
	 * 获取上下文
	 * 
	 * @return
	 */
	public Context getContext() {
		return context;
	}

	public void initData() {
	}
}
