/*
 * Thin front to android.util.Log: each public method passes a fixed level number to print. print
 * writes only when AppConfig.isDebugMode is true and the message is non-empty.
 */
package com.velvaren.group.util;

import android.text.TextUtils;
import android.util.Log;

import com.velvaren.group.constant.AppConfig;

public class MyLog {
    public static void i(String tagName, String msg) {
        print(0, tagName, msg);
    }

    public static void w(String tagName, String msg) {
        print(1, tagName, msg);
    }

    public static void d(String tagName, String msg) {
        print(2, tagName, msg);
    }

    public static void v(String tagName, String msg) {
        print(3, tagName, msg);
    }

    public static void e(String tagName, String msg) {
        print(4, tagName, msg);
    }

    // level: 0 info, 1 warn, 2 debug, 3 verbose, 4 error
    private static void print(int level, String tagName, String msg) {
        if (TextUtils.isEmpty(msg) || !AppConfig.isDebugMode) {
            return;
        }
        String tagNameTmp = tagName;
        // A null or empty tag is replaced by "dfcy", so Log always receives a tag.
        if (TextUtils.isEmpty(tagName)) {
            tagNameTmp = "dfcy";
        }
        // The numbers follow the order of the public methods here, not Log's own priority
        // constants. A level outside 0 to 4 matches no case and writes nothing.
        switch (level) {
            case 0:
                Log.i(tagNameTmp, msg);
                break;
            case 1:
                Log.w(tagNameTmp, msg);
                break;
            case 2:
                Log.d(tagNameTmp, msg);
                break;
            case 3:
                Log.v(tagNameTmp, msg);
                break;
            case 4:
                Log.e(tagNameTmp, msg);
                break;
        }
    }
}
