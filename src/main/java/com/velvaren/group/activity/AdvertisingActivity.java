/*
 * Shows a launch advertisement image for about two seconds, then moves on to the guide screen or
 * the main screen, as the isFirst intent extra chooses. processLogic reads the image and link URLs
 * from the intent, sizes the image and arms a delayed message on MyHandler. That message does the
 * navigation and finishes this activity. Tapping skip, or tapping the image when it has a link,
 * cancels the pending message and runs the same navigation at once; an image tap also opens the
 * link.
 */
package com.velvaren.group.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvaren.group.R;
import com.velvaren.group.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AdvertisingActivity extends BaseActivity implements View.OnClickListener {



	/**
	 * The timer, the manual skip and onDestroy all use this one message code, so they act on the
	 * same pending message.
	 */
	private final int GET_UNDATAINFO_ERROR = 2;
	private ImageView ivLaunch;
	private TextView tvJumpOver;
	private MyHandler mHandler;
	private String imgurl;
	private String returnurl;
	private boolean isFirst;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_advertising);
	}

	@Override
	protected void findViewById() {
		ivLaunch =(ImageView) findViewById(R.id.iv_launch);
		tvJumpOver=(TextView) findViewById(R.id.tv_jump_over);
	}



	@Override
	protected void setListener() {
		ivLaunch.setOnClickListener(this);
		tvJumpOver.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		mHandler= new MyHandler();
		// About 2000 ms later handleMessage navigates away, unless the message has been removed by
		// then.
		mHandler.sendEmptyMessageDelayed(GET_UNDATAINFO_ERROR, 2000);


		imgurl = getIntent().getStringExtra("imgurl");
		returnurl = getIntent().getStringExtra("url");
		// A missing extra gives false, which routes to MainActivity.
		isFirst = getIntent().getBooleanExtra("isFirst", false);


		//图片宽度占满屏幕，高度为屏幕的十分之九
		ViewGroup.LayoutParams params=ivLaunch.getLayoutParams();
		params.width=Utils.getDisplayWidth(this);
		// With a screen height of 1920 px this gives (int)(1920*9/10f) = 1728.
		params.height=(int)(Utils.getDefaultDisplayHigth(this)*9/10f);
		ivLaunch.setScaleType(ImageView.ScaleType.FIT_XY);
		if (!TextUtils.isEmpty(imgurl)) {
			ImageLoader.getInstance().displayImage(imgurl, ivLaunch);
		}else {
			ivLaunch.setBackgroundResource(R.drawable.ads_defult);
		}

	}


	private class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GET_UNDATAINFO_ERROR:
					if (isFirst) {
						Intent intent=new Intent(getApplication(),GuideActivity.class);
						startActivity(intent);
						finish();
					} else {
						Intent intent=new Intent(getApplication(),MainActivity.class);
						startActivity(intent);
						finish();

					}

					break;

			}
			super.handleMessage(msg);
		}


	}

	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			// Drops a message that is still pending, so no navigation starts for an activity that
			// is already being destroyed.
			mHandler.removeMessages(GET_UNDATAINFO_ERROR);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_launch:
			if (TextUtils.isEmpty(returnurl)) {
				break;
			}
			// the ad goes on as 跳过 does, with its page on top
		case R.id.tv_jump_over:
			// Removing the pending message first stops the timer from starting the next screen a
			// second time after this direct call.
			mHandler.removeMessages(GET_UNDATAINFO_ERROR);
			mHandler.handleMessage(mHandler.obtainMessage(GET_UNDATAINFO_ERROR));
			// Started after the next screen, so the link page opens above it.
			if (v == ivLaunch) {
				Intent intent = new Intent(getApplication(), CommonWebViewActivity.class);
				intent.putExtra("url", returnurl);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
