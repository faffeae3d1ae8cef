/*
 * Shows the verified name and a masked card number. Both are read from intent extras in
 * loadViewLayout and written into the views by initData once the views are found.
 */
package com.velvaren.group.activity.myself;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;

/**
 * 身份认证信息界面
 *
 */
public class ShowIdentityAuthInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView commonTitle;
	private ImageView winLeftIcon;// 返回
	private TextView authenticationName;// 认证姓名
	private TextView authenticationInfo;// 认证信息(银行卡号)

	private String fullname;
	private String bankcard;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_showidentity_auth);
		fullname = getIntent().getStringExtra("fullname");
		bankcard = getIntent().getStringExtra("bankcard");
	}

	@Override
	protected void findViewById() {
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText(R.string.identity_authentication);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);
		authenticationName = (TextView) findViewById(R.id.authentication_name);
		authenticationInfo = (TextView) findViewById(R.id.authentication_info);
		initData();
	}

	/**
	 * 填充数据
	 */
	private void initData() {
		if (fullname != null) {
			authenticationName.setText(fullname);
		}
		// Numbers of eight characters or fewer leave the view unchanged. Longer ones keep the
		// first five and last three characters, with a fixed run of eleven asterisks between them
		// whatever the hidden length. For a 16-character number, subbk covers indexes 5 to 12, so
		// the tail starts at 5 + 8 = 13 and holds 3 characters.
		if (bankcard != null && bankcard.length() > 8) {
			String subbk = bankcard.substring(5, bankcard.length() - 3);
			String showbk = bankcard.substring(0, 5) + "***********"
					+ bankcard.substring(5 + subbk.length());
			authenticationInfo.setText(showbk);
		}
	}

	@Override
	protected void setListener() {
		winLeftIcon.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.win_left_icon:
			finish();
			break;
		default:
			break;
		}
	}

}
