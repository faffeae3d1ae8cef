/*
 * Covers the live studio against the stub server. funded turns a registered user into an exchange
 * customer with a set amount of deposits; rooms are entered through the room list, which is itself
 * opened from Discover. The tests cover the VIP room's deposit gate, the first room's feed, live
 * price, full-screen picture drag and trade-calls tab, and a question whose answer is written into
 * the stub's state between two visits. Stub state is changed only while holding its monitor.
 */
package com.velvaren.group.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.MyStudioQuestionActivtiy;
import com.velvaren.group.activity.StudioActivtiy;
import com.velvaren.group.activity.StudioListActivtiy;
import com.velvaren.group.activity.StudioPhotoDetailAty;
import com.velvaren.group.entity.Studiovo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Market;
import stubserver.State;
import stubserver.StubServer;

/** The live studio - rooms and the VIP room's deposit gate, a room's feed and live price, a picture, questions. */
public class StudioTest extends AppTestCase {

    /** Set by the operator: the user's exchange account is opened, signed and has had deposits of this much. */
    private static State.User funded(double deposits) {
        // Sets the user's type, trader id, signing bank code and deposits while holding the
        // state's monitor. The trader id is 80000000 plus the user id: user 5 gets 80000005.
        State.User u = Session.registered();
        synchronized (StubServer.state()) {
            u.types = 3;
            u.traderId = 80000000 + u.id;
            u.signingBankCode = "424";
            u.account.cash = deposits;
            u.account.inMoney = deposits;
        }
        return u;
    }

    private static StudioListActivtiy roomList() throws Exception {
        StudioListActivtiy rooms = Robolectric.buildActivity(StudioListActivtiy.class, Discover.open(R.id.rl_dis_studio)).setup().get();
        final ListView list = ((PullToRefreshListView) rooms.findViewById(R.id.prlv_studio)).getRefreshableView();
        // An adapter being set marks the room list as loaded.
        waitUntil("the rooms", () -> list.getAdapter() != null);
        return rooms;
    }

    /** Taps a room (0: the silver room, 1: the VIP room). */
    private static void tapRoom(StudioListActivtiy rooms, int room) {
        ((PullToRefreshListView) rooms.findViewById(R.id.prlv_studio)).getRefreshableView().performItemClick(null, room + 1, 0);
    }

    private static StudioActivtiy enterRoom(int room) throws Exception {
        StudioListActivtiy rooms = roomList();
        tapRoom(rooms, room);
        // Consumes the intent the tap started and builds the room's activity from it.
        return Robolectric.buildActivity(StudioActivtiy.class, shadowOf(rooms).getNextStartedActivity()).setup().get();
    }

    @Test
    public void vipRoomAsksForDeposits() throws Exception {
        final State.User user = Session.loggedIn(funded(6000));
        final StudioListActivtiy rooms = roomList();
        tapRoom(rooms, 1);
        waitUntil("the deposit dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With 6000 deposited, the dialog reports 4000 short. After 4000 more is added below, the
        // room opens, so the gate is at 10000.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_login_content)).getText().toString().contains("还差4000元"));
        // While the user is short, tapping the room starts no activity.
        assertEquals(null, shadowOf(rooms).getNextStartedActivity());
        // Dismissed so the second tap is not covered by this dialog.
        dialog.dismiss();

        synchronized (StubServer.state()) {
            // Only inMoney is raised; cash stays at 6000.
            user.account.inMoney += 4000; // the user deposits the rest
        }
        tapRoom(rooms, 1);
        // The test peeks so the intent stays recorded for the getNextStartedActivity call that
        // follows.
        waitUntil("the VIP room", () -> shadowOf(rooms).peekNextStartedActivity() != null);
        Intent room = shadowOf(rooms).getNextStartedActivity();
        assertEquals(StudioActivtiy.class.getName(), room.getComponent().getClassName());
        assertEquals("2", room.getStringExtra("Id"));
    }

    @Test
    public void watchTheFeedAndItsPictures() throws Exception {
        Session.loggedIn();
        StudioActivtiy studio = enterRoom(0);
        final ExpandableListView feed = (ExpandableListView) studio.findViewById(R.id.expandablelist);
        final TextView price = (TextView) studio.findViewById(R.id.tv_least_price);
        waitUntil("the feed and the price", () -> feed.getExpandableListAdapter() != null && price.getText().length() > 0);

        // the live price: the quote websocket's next frame fills the header again
        price.setText("");
        // Clearing the field first proves that a new price arrives after the first load, not just
        // the one already shown.
        waitUntil("a live price", () -> price.getText().length() > 0);

        // a chart picture of the feed, seen full screen and dragged
        final ExpandableListAdapter adapter = feed.getExpandableListAdapter();
        View row = null;
        // Both loops stop at the first post with OperationType 1 and build its view fresh from the
        // adapter.
        for (int g = 0; row == null && g < adapter.getGroupCount(); g++) {
            for (int c = 0; row == null && c < adapter.getChildrenCount(g); c++) {
                if ("1".equals(((Studiovo) adapter.getChild(g, c)).OperationType)) {
                    row = adapter.getChildView(g, c, false, null, feed);
                }
            }
        }
        assertNotNull("a picture in the feed", row);
        row.findViewById(R.id.tv_studio_pic).performClick();
        Intent open = shadowOf(studio).getNextStartedActivity();
        final StudioPhotoDetailAty photo = Robolectric.buildActivity(StudioPhotoDetailAty.class, open).setup().get();
        final ImageView image = (ImageView) photo.findViewById(R.id.src_pic);
        // the chart the stub draws is 480 pixels wide
        waitUntil("the picture", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 480);
        // The matrix is copied, so this snapshot keeps the position from before the drag.
        Matrix shown = new Matrix(image.getImageMatrix());
        long t = SystemClock.uptimeMillis();
        // The finger moves from (100,100) to (160,130), 60 pixels to the right, which is the shift
        // checked below on the x translation.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 160, 130, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 160, 130, 0));
        float[] before = new float[9], after = new float[9];
        shown.getValues(before);
        image.getImageMatrix().getValues(after);
        assertEquals(before[Matrix.MTRANS_X] + 60, after[Matrix.MTRANS_X], 0.5);

        // the trade calls tab
        studio.findViewById(R.id.rbt_tactics).performClick();
        // The comparison is by identity: the tab switch must install a new adapter before the
        // posts are checked.
        waitUntil("the trade calls", () -> feed.getExpandableListAdapter() != adapter);
        // Every post on the trade-calls tab must be of type 3.
        for (Studiovo post : posts(feed.getExpandableListAdapter())) {
            assertEquals("3", post.OperationType);
        }
    }

    /**
     * Flattens all groups' children into one list, in group order.
     */
    private static List<Studiovo> posts(ExpandableListAdapter adapter) {
        List<Studiovo> posts = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                posts.add((Studiovo) adapter.getChild(g, c));
            }
        }
        return posts;
    }

    @Test
    public void askAQuestionAndReadTheAnswer() throws Exception {
        // The user is funded with 20000, above the 10000 VIP gate, though the test enters room 0.
        final State.User user = Session.loggedIn(funded(20000));
        StudioActivtiy studio = enterRoom(0);
        final TextView badge = (TextView) studio.findViewById(R.id.tv_live_num);
        // The badge must be hidden before the question is sent.
        waitUntil("no new answers yet", () -> badge.getVisibility() == View.GONE);

        studio.findViewById(R.id.tv_live_requst).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_question_content)).setText("白银今晚怎么操作？");
        ask.findViewById(R.id.rl_submit).performClick();
        waitUntil("the question sent", () -> "问题提交成功".equals(ShadowToast.getTextOfLatestToast()));
        State.Question question;
        synchronized (StubServer.state()) {
            // The question asked is taken as the first one in the stub's list.
            question = StubServer.state().questions.get(0);
            assertEquals(user, question.user);
            assertEquals("白银今晚怎么操作？", question.text);
        }
        // The badge already shows 1 after asking, before any answer is set.
        waitUntil("the badge", () -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
        // the studio's analyst answers it (set on the stub as its operator); the user comes back later
        synchronized (StubServer.state()) {
            // The answer and its time are written while holding the state's monitor, as the
            // analyst would write them.
            question.answer = "关注4200一线压力，轻仓操作。";
            question.answerTime = Market.now();
        }
        // The studio is built anew, as on the user's later visit, so the badge comes from a fresh
        // load.
        studio = enterRoom(0);
        final TextView again = (TextView) studio.findViewById(R.id.tv_live_num);
        waitUntil("the badge", () -> again.getVisibility() == View.VISIBLE && "1".equals(again.getText().toString()));

        studio.findViewById(R.id.rl_live_message).performClick();
        MyStudioQuestionActivtiy mine = Robolectric.buildActivity(MyStudioQuestionActivtiy.class,
                shadowOf(studio).getNextStartedActivity()).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.prlv_my_question);
        // The list holds exactly one question; its row is built fresh from the adapter.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("白银今晚怎么操作？", ((TextView) row.findViewById(R.id.tv_question_content)).getText().toString());
        // The nickname shown must be the asking user's name.
        assertEquals(user.name, ((TextView) row.findViewById(R.id.tv_question_nike)).getText().toString()); // the asker's nickname, kept
        TextView answer = (TextView) row.findViewById(R.id.tv_answer_content);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("关注4200一线压力，轻仓操作。", answer.getText().toString());
        // Opening the question list must not finish the screen.
        assertFalse(mine.isFinishing());
    }
}
