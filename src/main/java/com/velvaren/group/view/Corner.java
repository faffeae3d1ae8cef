/*
 * IntDef set of four corner codes, numbered 0 to 3 clockwise from top-left, checked only at
 * compile time because retention is SOURCE.
 */
package com.velvaren.group.view;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({Corner.TOP_LEFT, Corner.TOP_RIGHT, Corner.BOTTOM_LEFT, Corner.BOTTOM_RIGHT})
@Retention(RetentionPolicy.SOURCE)
/**
 * 切割边角，上下左右
 */
public @interface Corner {

    int BOTTOM_LEFT = 3;
    int BOTTOM_RIGHT = 2;
    int TOP_LEFT = 0;
    int TOP_RIGHT = 1;
}
