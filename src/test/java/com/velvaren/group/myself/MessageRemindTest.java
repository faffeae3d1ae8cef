/*
 * Seeds twelve incoming transfers on the logged-in user's account and opens the message screen. It
 * checks that the first load lists ten messages and that one pull up fetches the remaining two.
 * The list also holds two rows besides the messages, hence the 2 + n comparisons.
 */
package com.velvaren.group.myself;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.myself.MessageRemindActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.State;
import stubserver.StubServer;

/** Message reminders, ten a page, the next page on pulling up. */
public class MessageRemindTest extends AppTestCase {

    @Test
    public void pagesOfMessages() throws Exception {
        State.User user = Session.loggedIn();
        // Operator: the user's account already has twelve transfers in, each one a message.
        synchronized (StubServer.state()) {
            // Twelve items are two more than a page of ten, so the second page holds two.
            for (int i = 0; i < 12; i++) {
                State.Transfer t = new State.Transfer();
                t.type = "1";
                // Amounts from 100 to 111 give each message a different value.
                t.money = 100 + i;
                t.time = String.format("2026-01-%02d 10:00:00", i + 1);
                user.account.transfers.add(t);
            }
        }
        MessageRemindActivity screen = Robolectric.buildActivity(MessageRemindActivity.class).setup().get();
        final PullToRefreshListView view = (PullToRefreshListView) screen.findViewById(R.id.messages_listview);
        final ListView list = view.getRefreshableView();
        waitUntil("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 10);
        // Screens.pullUp drags up from the last row, which asks for the next page.
        Screens.pullUp(view);
        waitUntil("the second page", () -> list.getAdapter().getCount() == 2 + 12);
    }
}
