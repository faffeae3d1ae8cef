/*
 * Opens lesson two from the beginner screen, checks that the web page it loads ends with that
 * lesson's page, and checks that the back arrow finishes the page.
 */
package com.velvaren.group.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.NewHandActivity;
import com.velvaren.group.activity.SimpleWebviewActvity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The beginner lessons - pick a lesson, its page opens, the back arrow leaves it. */
public class LessonsTest extends AppTestCase {

    @Test
    public void openALesson() throws Exception {
        NewHandActivity lessons = Robolectric.buildActivity(NewHandActivity.class, Discover.open(R.id.rl_new_hand)).setup().get();
        lessons.findViewById(R.id.rl_new_hand_lesson2).performClick();
        Intent next = shadowOf(lessons).getNextStartedActivity();
        assertEquals(SimpleWebviewActvity.class.getName(), next.getComponent().getClassName());

        SimpleWebviewActvity page = Robolectric.buildActivity(SimpleWebviewActvity.class, next).setup().get();
        WebView web = (WebView) page.findViewById(R.id.wv_simple);
        // Only the path suffix is checked, so the test does not depend on the host the page is
        // served from.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/newhand/school02.html"));
        page.findViewById(R.id.win_left_icon).performClick();
        assertTrue(page.isFinishing());
    }
}
