package com.velvaren.group.service;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码自动填写: registered on content://sms by a screen that waits for a code. When the SMS
 * store changes it reads the newest message of the inbox and, if that holds a code of 4 to 6
 * digits, hands it to the screen's handler as what == 1, obj == the code.
 */
public class SmsObserver extends ContentObserver {

	private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
	private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

	private Context mContext;
	private Handler mHandler;

	public SmsObserver(Context context, Handler handler) {
		super(handler);
		mContext = context;
		mHandler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(SMS_INBOX, new String[] { "body" }, null, null,
					"date desc");
			if (cursor != null && cursor.moveToFirst()) {
				String body = cursor.getString(cursor.getColumnIndex("body"));
				if (body != null) {
					Matcher matcher = CODE.matcher(body);
					if (matcher.find()) {
						Message msg = mHandler.obtainMessage(1, matcher.group(1));
						mHandler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			// no permission to read SMS, or no SMS provider: the code is typed by hand
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
