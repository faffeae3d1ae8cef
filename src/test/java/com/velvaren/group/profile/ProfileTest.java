/*
 * Exercises PersonInfoActivity, the profile screen, with a logged-in stub-server user: the fields
 * it shows, changing the avatar by album pick and crop, the camera path and nickname editing. A
 * further test covers the profile answer arriving after MainActivity is destroyed. Most tests
 * enter through Profile.open and then check both the stub server's State.User and the app's views
 * or preferences. The race test taps and tears down while holding the StubServer.state() monitor.
 */
package com.velvaren.group.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.myself.PersonInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;
import stubserver.StubServer;

/** B J13, J14: the profile screen, changing the avatar and the nickname. */
public class ProfileTest extends AppTestCase {

    /**
     * Casts the found view to TextView, so the id must name one.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileAnswerAfterLeavingOpensNothing() throws Exception {
        Session.loggedIn();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.tab_rb_my).performClick();
        // Lets the My tab settle after the tab switch, before the head tap.
        idleFor(500);
        synchronized (StubServer.state()) {
            // the head is tapped, and the user leaves the app before the profile answers
            shadowOf(screen.get()).clearNextStartedActivities();
            screen.get().findViewById(R.id.rl_my_head_frag).performClick();
            screen.pause().stop().destroy();
        }
        // One second of idling gives the late answer time to arrive and be handled after the
        // activity is destroyed.
        idleFor(1000);
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void showsProfileAndUploadsPickedAvatar() throws Exception {
        State.User user = Session.loggedIn();
        PersonInfoActivity person = Profile.open().get();
        assertEquals(Session.MOBILE, text(person, R.id.person_phone));
        assertEquals(String.valueOf(user.id), text(person, R.id.modify_welcome_text));
        assertEquals("已绑定", text(person, R.id.bind_status));

        // the avatar popup, "pick from the album", the picked image, then the system crop's result
        person.findViewById(R.id.modify_head_img).performClick();
        // The avatar choice is a PopupWindow, found through the application shadow's latest popup
        // rather than through the activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.letme_photo).performClick();
        Intent pick = shadowOf(person).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album result is a content URI; the screen then starts the system crop instead of
        // uploading at once.
        shadowOf(person).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(person).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xff3366cc);
        // The crop result carries the image as the "data" bitmap extra, which is what ends up
        // uploaded.
        shadowOf(person).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        waitUntil("avatar stored on the server", () -> user.headImgUrl != null);
        // Exactly one upload, stored by the stub as number 0, whose URL becomes the user's head
        // image.
        assertEquals(1, StubServer.state().uploads.size());
        assertTrue(user.headImgUrl.endsWith("/upload/0.jpg"));
        // After the upload, the screen broadcasts refreshMyListReceiverAction so the My tab
        // reloads.
        waitUntil("the My tab told to refresh", () -> shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents().stream().anyMatch(i -> "refreshMyListReceiverAction".equals(i.getAction())));
    }

    @Test
    public void takingAvatarPhotoOpensTheCamera() throws Exception {
        // a fresh install: the picture folder does not exist yet
        Session.loggedIn();
        PersonInfoActivity person = Profile.open().get();
        person.findViewById(R.id.modify_head_img).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.letme_takingPictures).performClick();
        Intent camera = shadowOf(person).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    }

    @Test
    public void changesNickname() throws Exception {
        State.User user = Session.loggedIn();
        PersonInfoActivity person = Profile.open().get();
        person.findViewById(R.id.modify_nickname).performClick();
        EditText name = (EditText) person.findViewById(R.id.et_update_name);
        // The nickname editor is inside the same activity, so its EditText must exist right after
        // the click.
        assertNotNull(name);
        name.setText("银友");
        person.findViewById(R.id.tv_update_name_save).performClick();
        // The new name is checked in three places: the stub user, the profile view and the stored
        // preference.
        waitUntil("nickname saved", () -> "银友".equals(user.name));
        waitUntil("nickname shown", () -> "银友".equals(text(person, R.id.person_nickname)));
        assertEquals("银友", Session.prefs().getNickname());
    }
}
