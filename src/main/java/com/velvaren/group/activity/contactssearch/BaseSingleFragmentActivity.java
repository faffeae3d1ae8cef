package com.velvaren.group.activity.contactssearch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.velvaren.group.activity.BaseActivity;

/**
 * 单Fragment界面: after the BaseActivity template has run, the fragment from createFragment()
 * fills the whole screen.
 */
public abstract class BaseSingleFragmentActivity extends BaseActivity {

	protected abstract Fragment createFragment();

	/**
	 * true: a new fragment from createFragment() every time the screen is created; false: a
	 * fragment the system restored is kept.
	 */
	protected abstract boolean isRealTimeLoadFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(android.R.id.content);
		if (fragment == null) {
			fm.beginTransaction().add(android.R.id.content, createFragment()).commit();
		} else if (isRealTimeLoadFragment()) {
			fm.beginTransaction().replace(android.R.id.content, createFragment()).commit();
		}
	}
}
