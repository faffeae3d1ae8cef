/*
 * Maps a gravity and a direction to a slide animation resource; only Gravity.BOTTOM has one, and
 * every other gravity returns -1.
 */
package com.velvaren.group.view.picker;

import android.view.Gravity;

import com.velvaren.group.R;

public class PickerViewAnimateUtil {

    private static final int INVALID = -1;

    public static int getAnimationResource(int gravity, boolean isInAnimation){
        switch (gravity){
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
        }
        return INVALID;
    }

}
