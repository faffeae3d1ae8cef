/*
 * Two tests of the invite screen reached from the My tab. The first gives a registered user
 * identity fields in the stub state and serves two phone contacts through DeviceContent. It then
 * picks the fifth share option to reach the contact search, filters to one contact and checks the
 * SMS intent's recipient and body, again after the search screen is recreated. The second seeds
 * invited friends and reloads the screen by finishing the last identity step. It then counts list
 * rows to see that each friend appears once.
 */
package com.velvaren.group.myself;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvaren.group.AppTestCase;
import com.velvaren.group.DeviceContent;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.contactssearch.QwertySearchActivity;
import com.velvaren.group.activity.myself.IdentityFourActivity;
import com.velvaren.group.activity.myself.MyInviteFriendsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.State;
import stubserver.StubServer;

/** Job: invite friends from the phone's contacts: the invitation goes out as an SMS with the user's invite text. */
public class InviteContactsTest extends AppTestCase {

    @Test
    public void inviteAContactBySms() throws Exception {
        State.User user = Session.registered();
        // Changes to the user object are made under the stub state lock, because the server side
        // reads the same objects.
        synchronized (StubServer.state()) {
            // identity verified, as the contacts invitation asks
            user.realityName = "张三";
            user.idCard = "110101199001011234";
        }
        Session.loggedIn(user);
        // The contacts provider answers with two rows of name and number; the first number keeps
        // its spaces, and the SMS recipient later shows it unchanged.
        DeviceContent.serve("com.android.contacts", new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER}, new Object[]{"李四", "137 0000 0002"}, new Object[]{"王五", "13700000001"});

        final MyInviteFriendsActivity invite = Screens.fromMyTab(R.id.rl_my_invite, MyInviteFriendsActivity.class);
        // The invite texts are ready once the screen's private field hashMap is set; it is read by
        // reflection because nothing on screen shows that moment.
        waitUntil("the invite texts", () -> ReflectionHelpers.getField(invite, "hashMap") != null);

        invite.findViewById(R.id.tv_detail_invite).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        GridView ways = (GridView) share.findViewById(R.id.gv_share);
        // Position 4 of the share grid is the contacts entry; the adapter's own view for that
        // position is passed as the clicked view.
        ways.performItemClick(ways.getAdapter().getView(4, null, ways), 4, 4);
        Intent toContacts = shadowOf(invite).getNextStartedActivity();
        assertEquals(QwertySearchActivity.class.getName(), toContacts.getComponent().getClassName());
        ActivityController<QwertySearchActivity> screen = Robolectric.buildActivity(QwertySearchActivity.class, toContacts).setup();
        QwertySearchActivity contacts = screen.get();
        // Gives the contacts query 100 ms to fill the list before the rows are counted.
        idleFor(100);
        ListView list = (ListView) contacts.findViewById(R.id.lv_qwerty_contacts);
        assertEquals(2, list.getAdapter().getCount());
        ((EditText) contacts.findViewById(R.id.et_qwerty_search)).setText("0002");
        // Searching "0002" leaves only the contact whose number ends in 0002, matched even though
        // "137 0000 0002" contains spaces.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The recipient is the number exactly as the provider returned it, spaces included.
        assertEquals("smsto:137 0000 0002", sms.getDataString());
        // The expected body contains the user's id twice: once as the invite code and once at the
        // end of the invite address.
        String text = "邀请您一起交易贵金属，注册时填写邀请码" + user.id + "，网址：http://m.invite-site.example/" + user.id;
        assertEquals(text, sms.getStringExtra("sms_body"));

        // the phone is turned: the page is rebuilt and still sends the invite text
        screen.recreate();
        list = (ListView) screen.get().findViewById(R.id.lv_qwerty_contacts);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(text, shadowOf(screen.get()).getNextStartedActivity().getStringExtra("sms_body"));
    }

    @Test
    public void theInvitedFriendsListedOnceAfterAReload() throws Exception {
        State.User user = Session.registered();
        synchronized (StubServer.state()) {
            // addUser returns the new user; setting its inviterId makes that user a friend invited
            // by the test user.
            StubServer.state().addUser("13700000001", "abc12345").inviterId = user.id;
        }
        Session.loggedIn(user);
        MyInviteFriendsActivity invite = Screens.fromMyTab(R.id.rl_my_invite, MyInviteFriendsActivity.class);
        final ListView friends = ((PullToRefreshListView) invite.findViewById(R.id.invite_listview)).getRefreshableView();
        // The adapter holds two rows besides the friends, so a single friend gives a count of 3.
        waitUntil("the friend", () -> friends.getAdapter() != null && friends.getAdapter().getCount() == 2 + 1);
        // a second friend registers; the user finishes the identity steps, which has the screen reload
        synchronized (StubServer.state()) {
            StubServer.state().addUser("13700000002", "abc12345").inviterId = user.id;
        }
        // Finishing the last identity step on a freshly built IdentityFourActivity makes the open
        // invite screen reload.
        Robolectric.buildActivity(IdentityFourActivity.class).setup().get().findViewById(R.id.tv_identity_forstep).performClick();
        // Waits for at least the new total, so that a repeated first friend would give 5 and fail
        // the exact check that follows.
        waitUntil("the new friend", () -> friends.getAdapter().getCount() >= 2 + 2);
        assertEquals(2 + 2, friends.getAdapter().getCount()); // each friend once
    }
}
