package com.velvaren.group.activity;

import android.widget.TextView;

import com.velvaren.group.R;

public class FinanceCalActivity extends BaseActivity
{

	@Override
	protected void initLayout()
	{
		this.setContentView(R.layout.finance_activity);
	}

	@Override
	protected void initView()
	{
		TextView common_title = (TextView) this.findViewById(R.id.common_title);
		common_title.setText("财经日历");
	}

	@Override
	protected void initListener()
	{

	}

	@Override
	protected void initData()
	{

	}

}
