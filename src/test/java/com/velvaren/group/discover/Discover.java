package com.velvaren.group.discover;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velvaren.group.R;
import com.velvaren.group.activity.MainActivity;

import org.robolectric.Robolectric;

/** The way into each job: the app's home screen, its Discover tab, one row tapped. */
final class Discover {

    private Discover() {
    }

    /** The intent the Discover tab's row starts. */
    static Intent open(int row) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_rb_discover).performClick();
        main.findViewById(row).performClick();
        return shadowOf(main).getNextStartedActivity();
    }
}
