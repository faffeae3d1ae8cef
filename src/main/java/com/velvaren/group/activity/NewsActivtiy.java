/*
 * Hosts a NewsFragment declared in the layout and picks its starting index from the flag extra.
 */
package com.velvaren.group.activity;

import com.velvaren.group.R;
import com.velvaren.group.fragment.NewsFragment;

public class NewsActivtiy extends BaseActivity {

	public NewsFragment newsFragment;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.news_activity);
	}

	@Override
	protected void findViewById() {
		newsFragment=(NewsFragment) getSupportFragmentManager().findFragmentById(R.id.newsFragment);
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void processLogic() {
		// A flag of impNews passes 2 and tactics passes 1 to swithFragment; any other value makes
		// no call.
		if(getIntent().getStringExtra("flag").equals("impNews")){
			newsFragment.swithFragment(2);
		}else if(getIntent().getStringExtra("flag").equals("tactics")){
			newsFragment.swithFragment(1);
		}
	}

	
}
