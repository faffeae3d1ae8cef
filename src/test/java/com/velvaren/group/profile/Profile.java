package com.velvaren.group.profile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.myself.PersonInfoActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The profile screen as a logged-in user reaches it: the My tab, then a tap on the head. */
final class Profile {

    static MainActivity main;

    private Profile() {
    }

    /** Opens MainActivity's My tab, taps the head and starts PersonInfoActivity with the intent the tab built. */
    static ActivityController<PersonInfoActivity> open() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_rb_my).performClick();
        main.findViewById(R.id.rl_my_head_frag).performClick();
        final Intent[] next = new Intent[1];
        AppTestCase.waitUntil("the profile screen", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(PersonInfoActivity.class, next[0]).setup();
    }
}
