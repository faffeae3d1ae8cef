/*
 * Presents three lesson rows, and each one opens SimpleWebviewActvity on a different page.
 * setListener registers the activity as the click listener on all three rows. onClick then maps
 * the clicked row's id to a url extra before starting the web view.
 */
package com.velvaren.group.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvaren.group.R;

/**
 * 新手学堂
 */
public class NewHandActivity extends BaseActivity implements View.OnClickListener{

	/** 小课堂一 */
	private RelativeLayout rlLesson1;
	/** 小课堂二 */
	private RelativeLayout rlLesson2;
	/** 小课堂三 */
	private RelativeLayout rlLesson3;
	
	/**
	 * 加载布局
	 */
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.new_hand_activity);
	}

	/**
	 * 查找控件
	 */
	@Override
	protected void findViewById() {
		rlLesson1 = (RelativeLayout) findViewById(R.id.rl_new_hand_lesson1);
		rlLesson2 = (RelativeLayout) findViewById(R.id.rl_new_hand_lesson2);
		rlLesson3 = (RelativeLayout) findViewById(R.id.rl_new_hand_lesson3);
	}

	/**
	 * 设置监听器
	 */
	@Override
	protected void setListener() {
		rlLesson1.setOnClickListener(this);
		rlLesson2.setOnClickListener(this);
		rlLesson3.setOnClickListener(this);
	}

	/**
	 * 处理业务逻辑
	 */
	@Override
	protected void processLogic() {
		((TextView)findViewById(R.id.common_title)).setText("新手学堂");
	}

	/**
	 * 响应点击事件逻辑
	 */
	@Override
	public void onClick(View v) {
		// The intent is built before the switch, so a view id outside the three cases still starts
		// the web view, but with no url extra.
		Intent intent = new Intent(NewHandActivity.this, SimpleWebviewActvity.class);
		switch (v.getId()) {
		case R.id.rl_new_hand_lesson1:
			intent.putExtra("url", "http://m.app-host.example/newhand/school01.html");
			break;
		case R.id.rl_new_hand_lesson2:
			intent.putExtra("url", "http://m.app-host.example/newhand/school02.html");
			break;
		case R.id.rl_new_hand_lesson3:
			intent.putExtra("url", "http://m.app-host.example/newhand/school03.html");
			break;
		default:
			break;
		}
		startActivity(intent);
	}
}
