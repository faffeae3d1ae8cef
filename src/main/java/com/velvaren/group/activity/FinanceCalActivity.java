/*
 * A screen that only sets its layout and the shared title text; its listener and logic hooks are
 * left empty.
 */
package com.velvaren.group.activity;

import android.widget.TextView;

import com.velvaren.group.R;

public class FinanceCalActivity extends BaseActivity
{

	@Override
	protected void loadViewLayout()
	{
		this.setContentView(R.layout.finance_activity);
	}

	@Override
	protected void findViewById()
	{
		TextView common_title = (TextView) this.findViewById(R.id.common_title);
		common_title.setText("财经日历");
	}

	@Override
	protected void setListener()
	{

	}

	@Override
	protected void processLogic()
	{

	}

}
