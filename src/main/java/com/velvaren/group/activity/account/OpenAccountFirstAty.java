/*
 * First account-opening step: collects a name and an ID number, validates both, stores them in the
 * shared preferences helper sp and moves on to OpenAccountSecondAty, which reads the name back.
 */
package com.velvaren.group.activity.account;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.util.Utils;
import com.velvaren.group.view.EditTextWithClearButon;

public class OpenAccountFirstAty extends BaseActivity implements View.OnClickListener
{
	private TextView tvNextStep;
	private EditTextWithClearButon etAccountName;
	private EditTextWithClearButon etCredNum;

	@Override
	protected void loadViewLayout()
	{
		this.setContentView(R.layout.open_account);
	}

	protected void bindTextWatcher(EditText view)
	{
		AccountNameWatcher textWatcher = new AccountNameWatcher(this, view);
		view.addTextChangedListener(textWatcher);
	}

	@Override
	protected void findViewById()
	{
		TextView common_title = (TextView) this.findViewById(R.id.common_title);
		common_title.setText("开户");
		tvNextStep = (TextView) this.findViewById(R.id.tv_next_step);

		etAccountName = (EditTextWithClearButon) this.findViewById(R.id.et_account_name);
		etCredNum = (EditTextWithClearButon) this.findViewById(R.id.et_cred_num);
	}

	@Override
	protected void setListener()
	{
		tvNextStep.setOnClickListener(this);
		// Only the ID field gets a watcher; the name field is checked just when the button is
		// pressed.
		bindTextWatcher(etCredNum);
	}

	@Override
	protected void processLogic()
	{
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_next_step:
				String credNum = etCredNum.getText().toString();
				String name = etAccountName.getText().toString();
				// Checks run in order and stop at the first failure: empty name, then a name that
				// is not wholly two or more characters from U+4E00 to U+9FA5 (a single character,
				// a space or a Latin letter fails), then the ID test.
				if (TextUtils.isEmpty(name))
				{
					showToast("请输入姓名");
				} else if (!name.matches("[\u4e00-\u9fa5]{2,}"))
				{
					showToast("请输入正确的姓名");
				} else if (Utils.isCredId(credNum))
				{
					// Both values are saved before the next screen starts, since later steps read
					// them from sp rather than from the intent.
					sp.setLocalName(etAccountName.getText()
							.toString()); // 姓名
					sp.setLocalCredId(credNum); // 身份证
					startActivity(new Intent(OpenAccountFirstAty.this, OpenAccountSecondAty.class));
				} else
				{
					showToast("您输入的身份证有误");
				}
				break;
			default:
				break;
		}
	}

}
