/*
 * Tests feedback sent from the more-info page. A valid message closes the screen, shows a success
 * toast and is stored by the stub server as a phone and content pair. Content made only of
 * punctuation gets an error toast, the screen stays open and nothing is stored.
 */
package com.velvaren.group.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.activity.myself.FeedBackActivity;
import com.velvaren.group.activity.myself.MoreInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** Feedback sent from the more-info page is kept by the server; content of punctuation only is refused. */
public class FeedBackTest extends AppTestCase {

    private FeedBackActivity openFeedBack() {
        MoreInfoActivity more = Robolectric.buildActivity(MoreInfoActivity.class).setup().get();
        return Screens.open(more, R.id.feedback, FeedBackActivity.class);
    }

    @Test
    public void sendFeedback() throws Exception {
        final FeedBackActivity screen = openFeedBack();
        ((EditText) screen.findViewById(R.id.et_feedback_phone)).setText("13700137000");
        ((EditText) screen.findViewById(R.id.et_fendback_context)).setText("行情页希望增加夜间模式。");
        screen.findViewById(R.id.tv_feedback_step).performClick();
        // The screen finishes only after the server accepts the feedback.
        waitUntil("the feedback sent", screen::isFinishing);
        assertEquals("意见反馈提交成功", ShadowToast.getTextOfLatestToast());
        State state = StubServer.state();
        synchronized (state) {
            // Each stored feedback is a pair of phone number and content, in that order.
            assertEquals("13700137000 行情页希望增加夜间模式。", state.feedbacks.get(0)[0] + " " + state.feedbacks.get(0)[1]);
        }
    }

    @Test
    public void punctuationOnlyIsRefused() throws Exception {
        FeedBackActivity screen = openFeedBack();
        ((EditText) screen.findViewById(R.id.et_feedback_phone)).setText("13700137000");
        ((EditText) screen.findViewById(R.id.et_fendback_context)).setText("@@@");
        screen.findViewById(R.id.tv_feedback_step).performClick();
        // The looper gets time to run any request, so the empty feedback list really shows that
        // nothing was sent.
        idleFor(300);
        assertEquals("输入内容不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        synchronized (StubServer.state()) {
            assertEquals(0, StubServer.state().feedbacks.size());
        }
    }
}
