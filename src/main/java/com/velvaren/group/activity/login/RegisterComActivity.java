/*
 * Final screen after registration, offering three ways on: the home screen, account opening, or a
 * help video page shown in CommonWebViewActivity. Each of the three clicks starts its target and
 * finishes this screen.
 */
package com.velvaren.group.activity.login;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.account.OpenAccountActivity;

/**
 * 
 * 注册完成界面
 * 
 * 1.开户按钮 进入开户界面 2.进入主页面 3.观看视频
 * 
 * */

public class RegisterComActivity extends BaseActivity implements
		OnClickListener {
	/*** 界面组件 ****/
	private ImageView ivGoHome;
	private TextView tvOpenAccount, tvDdjVideo;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.register_com);

	}

	@Override
	protected void findViewById() {
		((TextView)findViewById(R.id.common_title)).setText(R.string.regpage_registertitle);
		ivGoHome = (ImageView) findViewById(R.id.iv_go_home);
		tvOpenAccount = (TextView) findViewById(R.id.tv_open_account);
		tvDdjVideo = (TextView) findViewById(R.id.tv_ddj_video);
	}

	@Override
	protected void setListener() {
		ivGoHome.setOnClickListener(this);
		tvOpenAccount.setOnClickListener(this);
		tvDdjVideo.setOnClickListener(this);

	}

	@Override
	protected void processLogic() {

	}

	@Override
	public void onClick(View v) {
		// One Intent is built per click; each case sets its target class and, for the video page,
		// the url and title extras.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_go_home:
			intent.setClass(RegisterComActivity.this, MainActivity.class);
			break;
		case R.id.tv_open_account:
			intent.setClass(RegisterComActivity.this, OpenAccountActivity.class);
			break;
		case R.id.tv_ddj_video:
			intent.setClass(RegisterComActivity.this, CommonWebViewActivity.class);
			// These are the same url and title extras that RegisterActivity passes to
			// CommonWebViewActivity for the agreement page.
			intent.putExtra("url", "http://m.appsite.example/help/live.html");
			intent.putExtra("title", "斗斗金视频");
			break;
		}
		// Because this screen finishes after the start, pressing back from the target does not
		// return here.
		startActivity(intent);
		finish();
	}

}
