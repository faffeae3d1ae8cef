/*
 * Confirmation page shown after a phone number change: it displays the new number passed in the
 * intent and counts down before returning to the caller on its own. The "type" extra decides which
 * number is shown and which result code is set, 3 for "modifyloginphone" and 8 for
 * "modifyaccountphone". The countdown starts in findViewById, pauses in onPause and resumes in
 * onResume, and the back-to-info button ends the page early with the same result code.
 */
package com.velvaren.group.activity.myself;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.velvaren.group.R;
import com.velvaren.group.activity.BaseActivity;
import com.velvaren.group.http.MyRequestQueue;

public class ModifyOpenAccPhoneThirdActivity extends BaseActivity implements
		View.OnClickListener
{
	private TextView openaccModifyphone, backToOpeninfo, backAutoText;
	private Message message;
	private final int REFLESH = 1;
	/**
	 * Seconds left before the automatic return; each tick decrements it first and then shows it.
	 */
	private int timer = 10;
	private RequestQueue requestQueue;
	private String type, loginPhone, accountPhone;
	private ImageView winLeftIcon;
	private TextView commonTitle;

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case REFLESH:
				// Starting from 10, the ticks show 9 down to 1; the tick that shows 1 no longer
				// reschedules and returns instead. If type matches neither value, the page stays
				// open with no further ticks.
				timer--;
				backAutoText.setText("(" + timer + ")" + "s" + "后自动返回");
				if (timer > 1)
				{
					message = handler.obtainMessage();
					message.what = REFLESH;
					handler.sendMessageDelayed(message, 1000);
				} else
				{
					// 跳回修改手机号一级页面
					if (!TextUtils.isEmpty(type)
							&& "modifyloginphone".equals(type))
					{
						setResult(3);
						finish();
					} else if (!TextUtils.isEmpty(type)
							&& "modifyaccountphone".equals(type))
					{
						setResult(8);
						finish();
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void loadViewLayout()
	{
		setContentView(R.layout.activity_modify_accphone_third);
		// Read before the views are set up, because findViewById uses type to choose which number
		// to show.
		type = getIntent().getStringExtra("type");
		loginPhone = getIntent().getStringExtra("loginphone");
		accountPhone = getIntent().getStringExtra("accountphone");

	}

	@Override
	protected void findViewById()
	{
		requestQueue = new MyRequestQueue().getRequestQueue(0, this);
		commonTitle = (TextView) findViewById(R.id.common_title);
		commonTitle.setText(R.string.modify_phone);
		winLeftIcon = (ImageView) findViewById(R.id.win_left_icon);
		winLeftIcon.setImageResource(R.drawable.icon_back_selector);
		openaccModifyphone = (TextView) findViewById(R.id.openacc_modifyphone);
		backToOpeninfo = (TextView) findViewById(R.id.back_to_openinfo);
		backAutoText = (TextView) findViewById(R.id.back_auto_text);
		if (!TextUtils.isEmpty(type) && "modifyloginphone".equals(type))
		{
			openaccModifyphone.setText(loginPhone);
		} else if (!TextUtils.isEmpty(type) && "modifyaccountphone".equals(type))
		{
			openaccModifyphone.setText(accountPhone);
		}
		// Queues the first tick one second from now.
		message = handler.obtainMessage(REFLESH);
		handler.sendMessageDelayed(message, 1000);
	}

	@Override
	protected void setListener()
	{
		winLeftIcon.setOnClickListener(this);
		backToOpeninfo.setOnClickListener(this);
	}

	@Override
	protected void processLogic()
	{

	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.win_left_icon:
			// Closes without setting a result, so the caller does not receive result code 3 or 8.
			finish();
			break;
		case R.id.back_to_openinfo:
			if (!TextUtils.isEmpty(type) && "modifyloginphone".equals(type))
			{
				setResult(3);
				finish();
			} else if (!TextUtils.isEmpty(type)
					&& "modifyaccountphone".equals(type))
			{
				setResult(8);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (handler != null)
		{
			// Stops the countdown while the page is not visible; timer keeps its current value.
			handler.removeMessages(REFLESH);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Resume the countdown; any tick already pending is replaced so only one runs.
		handler.removeMessages(REFLESH);
		// Restarts only if the countdown has not reached its final tick, so a resume cannot
		// trigger a second return.
		if (timer > 1)
		{
			handler.sendMessageDelayed(handler.obtainMessage(REFLESH), 1000);
		}
	}

}
