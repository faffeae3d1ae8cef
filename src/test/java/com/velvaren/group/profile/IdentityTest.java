/*
 * Walks the four-step identity flow with Robolectric, building each screen from the intent the
 * previous one started. confirm fills in name and number on the second step and submits on the
 * third; next waits for the screen the third step starts once the server answers. A valid pair
 * reaches the final screen and is stored on the stub user, and finishing from there closes the
 * earlier screens. A refused number leads to the failure screen with a toast and leaves the stored
 * name empty.
 */
package com.velvaren.group.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.myself.IdentityFailureActivity;
import com.velvaren.group.activity.myself.IdentityFirstActivity;
import com.velvaren.group.activity.myself.IdentityFourActivity;
import com.velvaren.group.activity.myself.IdentitySecActivity;
import com.velvaren.group.activity.myself.IdentityThirdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** B J21: real-name identity verification. */
public class IdentityTest extends AppTestCase {

    /** From IdentityFirstActivity (opened with no extras by the invite and client screens) to the confirm step. */
    private IdentityThirdActivity confirm(String name, String idNumber) {
        IdentityFirstActivity first = Robolectric.buildActivity(IdentityFirstActivity.class).setup().get();
        first.findViewById(R.id.tv_identity_firstep).performClick();
        IdentitySecActivity sec = Robolectric.buildActivity(IdentitySecActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        ((EditText) sec.findViewById(R.id.et_idty_account_name)).setText(name);
        ((EditText) sec.findViewById(R.id.et_idty_cred_num)).setText(idNumber);
        sec.findViewById(R.id.tv_identity_secstep).performClick();
        IdentityThirdActivity third = Robolectric.buildActivity(IdentityThirdActivity.class,
                shadowOf(sec).getNextStartedActivity()).setup().get();
        // Submitting only sends the request; callers then wait for the next screen with next.
        third.findViewById(R.id.tv_identity_thirdstep).performClick();
        return third;
    }

    private static Intent next(IdentityThirdActivity third) throws Exception {
        final Intent[] next = new Intent[1];
        // The third step starts its next screen only after the answer arrives, so the started
        // intent is polled and kept in the array.
        waitUntil("the next identity screen", () -> (next[0] = shadowOf(third).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void verifiesIdentity() throws Exception {
        State.User user = Session.loggedIn();
        IdentityThirdActivity third = confirm("张三", "110101199001011234");
        Intent done = next(third);
        assertEquals(IdentityFourActivity.class.getName(), done.getComponent().getClassName());
        // The stub server stored both name and number on the user record.
        assertEquals("张三", user.realityName);
        assertEquals("110101199001011234", user.idCard);

        IdentityFourActivity four = Robolectric.buildActivity(IdentityFourActivity.class, done).setup().get();
        four.findViewById(R.id.tv_identity_forstep).performClick();
        // The final step's button closes the earlier identity screens, which shows as the third
        // screen finishing.
        waitUntil("the identity screens closed", third::isFinishing);
    }

    @Test
    public void refusedIdentityShowsFailure() throws Exception {
        State.User user = Session.loggedIn();
        // a 15-digit first-generation number: the screen accepts its form, the server refuses it
        IdentityThirdActivity third = confirm("张三", "110101900101123");
        assertEquals(IdentityFailureActivity.class.getName(), next(third).getComponent().getClassName());
        // The refusal text is also shown as a toast.
        assertEquals("身份信息不正确", ShadowToast.getTextOfLatestToast());
        // A refused identity leaves the user with no stored name.
        assertTrue(user.realityName.isEmpty());
    }
}
