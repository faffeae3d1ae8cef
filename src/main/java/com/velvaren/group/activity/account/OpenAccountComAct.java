/*
 * Shows the result of an account-opening step: it reads the boolean extras "flag" and "yidu" from
 * the launching intent and picks an icon, title, message and button labels for one of three states
 * (success with yidu, success without, failure). onClick branches on the same two stored flags to
 * decide where the first button leads. processLogic relies on the views already looked up in
 * findViewById.
 */
package com.velvaren.group.activity.account;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.activity.CommonWebViewActivity;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.trade.LoginNJSActivity;

public class OpenAccountComAct extends BaseActivity implements View.OnClickListener {
	private TextView tvOpenTitle;
	private TextView tvOpenContent;
	private TextView tvOpenExtra;
	private TextView tvOpenAction1;
	private TextView tvOpenAction2;
	private ImageView ivOpenSucc;
	/**
	 * Kept so onClick can take the same branch that processLogic used to label the buttons.
	 */
	private boolean isSucc;
	private boolean yidu;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.open_account_com);
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.common_title)).setText("开户");
		ivOpenSucc = (ImageView) findViewById(R.id.iv_open_com_succ);
		tvOpenTitle = (TextView) findViewById(R.id.iv_open_com_title);
		tvOpenContent = (TextView) findViewById(R.id.iv_open_com_content);
		tvOpenExtra = (TextView) findViewById(R.id.iv_open_com_extra);
		tvOpenAction1 = (TextView) findViewById(R.id.iv_open_com_action1);
		tvOpenAction2 = (TextView) findViewById(R.id.iv_open_com_action2);
	}

	@Override
	protected void setListener() {
		tvOpenAction1.setOnClickListener(this);
		tvOpenAction2.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// Both extras default to false when absent, so a launch without "flag" shows the failure
		// state.
		isSucc = getIntent().getBooleanExtra("flag", false);
		yidu = getIntent().getBooleanExtra("yidu", false);
		if (isSucc) {
			ivOpenSucc.setImageResource(R.drawable.ico_index_suc);
			tvOpenTitle.setText("签约成功");
			if (yidu) {
				tvOpenContent.setText(R.string.open_succ_yidu);
				tvOpenAction1.setText(R.string.open_com_trade);
				tvOpenAction2.setText(R.string.open_com_tomain);
				tvOpenExtra.setVisibility(View.GONE);
			} else {
				tvOpenContent.setText(R.string.open_succ_noyidu);
				tvOpenExtra.setText(Html
						.fromHtml("<font  color=\"#999999\">签约成功即可  </font><font  color=\"#d3192a\">免费获得3手白银</font>"));
			}
		} else {
			ivOpenSucc.setImageResource(R.drawable.ico_index_fail);
			tvOpenTitle.setText("开户失败");
			tvOpenExtra.setVisibility(View.GONE);
			tvOpenContent.setText(R.string.open_fail);
			tvOpenAction1.setText(R.string.reopen_com);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_open_com_action1:
			if (isSucc) {
				if (yidu) {
					Intent intent_trade = new Intent(this, LoginNJSActivity.class);
					startActivity(intent_trade);
				} else {
					Intent intent_cy = new Intent(this, CommonWebViewActivity.class);
					intent_cy.putExtra("url", "http://m.company.example/qianyue.html");
					intent_cy.putExtra("title", "签约流程");
					startActivity(intent_cy);
				}
				// Both success paths close this screen after starting the next one, so back does
				// not return here.
				finish();
			} else {
				finish();
			}

			break;
		// Unlike the first button, this does not call finish, so this screen stays on the back
		// stack under MainActivity.
		case R.id.iv_open_com_action2:
			Intent intent_done = new Intent(this, MainActivity.class);
			startActivity(intent_done);
			break;
		default:
			break;
		}
	}
}
