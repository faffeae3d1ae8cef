/*
 * Hosts the QWERTY contact search screen: it reads two intent extras when its logic runs and hands
 * them to the single search fragment it creates.
 */
package com.velvaren.group.activity.contactssearch;

import android.support.v4.app.Fragment;

import com.velvaren.group.fragment.contactssearch.QwertySearchFragment;

public class QwertySearchActivity extends BaseSingleFragmentActivity {

	/**
	 * Null until processLogic reads the "shareContent" extra; it also stays null if the launching
	 * intent lacks that extra.
	 */
	private String shareContent;
	private String type;

	@Override
	protected void loadViewLayout() {
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		shareContent = getIntent().getStringExtra("shareContent");
		type = getIntent().getStringExtra("type");
	}

	@Override
	protected Fragment createFragment() {
		// Both values are passed exactly as read, so either can be null here if the extras were
		// absent or not yet read.
		return new QwertySearchFragment(shareContent,type);
	}

	@Override
	protected boolean isRealTimeLoadFragment() {
		return false;
	}

}
