/*
 * Tests three application jobs against the stub server. Each test first seeds the user's
 * application fields on the shared server state, holding its lock. It then drives the real screens
 * under Robolectric and checks both the views and what the server stored. The agent application
 * picks its paper photos from a fake gallery through the album screen. Each uploaded file is then
 * matched byte for byte against the photo it came from. The status test rebuilds its screen after
 * changing the server state, so the screen fetches the new state again.
 */
package com.velvaren.group.myself;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.DeviceContent;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.MainActivity;
import com.velvaren.group.activity.myself.AlbumActivity;
import com.velvaren.group.activity.myself.ApplyAgentsActivity;
import com.velvaren.group.activity.myself.ApplyAgentsResultAty;
import com.velvaren.group.activity.myself.ApplyBrokerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import stubserver.Market;
import stubserver.State;
import stubserver.StubServer;

/** Jobs: apply to become an agent (with the papers' photos) or a broker, and the agent application's status. */
public class ApplicationsTest extends AppTestCase {

    /**
     * Sets the text directly on the field, so no key events or input filters run.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** In the photo popup the screen opened: 相册, then the album's photos at the given rows (more than one: then 完成). */
    private static void fromAlbum(ApplyAgentsActivity apply, String toast, int... photos) throws Exception {
        // The popup belongs to the application shadow rather than the screen, so this reads the
        // latest one the app showed. A photo button must have been clicked just before this call,
        // or an older popup would be used.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        // Choosing the album makes the apply screen start the album for a result. That request is
        // taken from the queue so its intent can build the album screen here.
        ShadowActivity.IntentForResult toAlbum = shadowOf(apply).getNextStartedActivityForResult();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, toAlbum.intent).setup().get();
        GridView grid = find(album.getWindow().getDecorView(), GridView.class);
        for (int photo : photos) {
            // Creates a fresh row view for the position and clicks it with the position also
            // passed as the id. For example, photo 3 becomes position 3 and id 3.
            grid.performItemClick(grid.getAdapter().getView(photo, null, grid), photo, photo);
        }
        // A single pick returns to the caller on its own. With two or more picks, the album waits
        // for its done button before it sets a result.
        if (photos.length > 1) {
            ArrayList<View> done = new ArrayList<>();
            album.getWindow().getDecorView().findViewsWithText(done, "完成", View.FIND_VIEWS_WITH_TEXT);
            done.get(0).performClick();
        }
        // Hands the album's result code and intent back to the apply screen, as the system would
        // when the album closes.
        shadowOf(apply).receiveResult(toAlbum.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // The toast is the only visible sign that the upload finished, so the test waits for its
        // exact text.
        waitUntil(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Depth-first search in pre-order. It returns the first view of the given type, which may be
     * the root itself, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void applyAsAnAgentWithThePapersPhotos() throws Exception {
        final State.User user = Session.registered();
        synchronized (StubServer.state()) {
            // the operator lets this user apply as an institution
            user.isShowUrl = true;
            user.cpsType = 1;
            // The status "-1" lets this user open the application form from the My tab.
            user.cpsStatus = "-1";
        }
        Session.loggedIn(user);
        // five photos in the phone's gallery
        File gallery = Files.createTempDirectory("gallery").toFile();
        // Each row holds one path for the DATA column, which is what the album reads from the fake
        // media content.
        Object[][] rows = new Object[5][];
        byte[][] bytes = new byte[5][];
        for (int i = 0; i < 5; i++) {
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            image.getGraphics().setColor(new Color(40 * i, 100, 200));
            // Only the filled height changes with i: 48 rows for the first image down to 16 for
            // the fifth. This makes each JPEG's bytes differ, so the check at the end can tell
            // which photo each upload came from.
            image.getGraphics().fillRect(0, 0, 64, 48 - 8 * i);
            File photo = new File(gallery, "IMG_" + i + ".jpg");
            ImageIO.write(image, "jpg", photo);
            rows[i] = new Object[]{photo.getAbsolutePath()};
            bytes[i] = Files.readAllBytes(photo.toPath());
        }
        DeviceContent.serve("media", new String[]{MediaStore.Images.Media.DATA}, rows);

        final ApplyAgentsActivity apply = Screens.fromMyTab(R.id.rl_my_broker, ApplyAgentsActivity.class);
        type(apply, R.id.et_agents_copname, "银河贵金属有限公司");
        type(apply, R.id.et_agents_contact, "李四");
        type(apply, R.id.et_agents_phone, "13900000009");
        type(apply, R.id.et_agents_Legal, "王五");
        type(apply, R.id.et_agents_cardid, "110101199001011234");
        apply.findViewById(R.id.iv_agents_license).performClick();
        fromAlbum(apply, "营业执照上传成功", 0);
        apply.findViewById(R.id.iv_agents_banklicense).performClick();
        fromAlbum(apply, "银行许可证上传成功", 1);
        apply.findViewById(R.id.iv_agents_copy).performClick();
        fromAlbum(apply, "法人身份证上传成功", 2);
        // the lease contract's two pages, from the grid's add cell
        GridView lease = (GridView) apply.findViewById(R.id.gv_lease_contract);
        // Position 0 of the lease grid is its add cell. It opens the same photo popup as the
        // single image buttons.
        lease.performItemClick(lease.getAdapter().getView(0, null, lease), 0, 0);
        // Two picks, photos 3 and 4, become the contract's two pages.
        fromAlbum(apply, "租赁合同上传成功", 3, 4);
        // the funds tier: 100-300万
        apply.findViewById(R.id.rl_low_position).performClick();
        // The second entry of the funds popup picks the 100-300万 tier. The screen then shows the
        // matching share.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popup_2).performClick();
        assertEquals("万分之4.0", ((TextView) apply.findViewById(R.id.tv_agents_scale)).getText().toString());

        apply.findViewById(R.id.tv_agents_ok).performClick();
        // Submitting moves the status from "-1" to "0". The wait polls under the state lock
        // because the server writes from another thread.
        waitUntil("the application stored", () -> {
            synchronized (StubServer.state()) {
                return "0".equals(user.cpsStatus);
            }
        });
        synchronized (StubServer.state()) {
            assertEquals("银河贵金属有限公司", user.cps.get("company"));
            assertEquals("2", user.cps.get("cangdizijin"));
            assertEquals("4.0", user.cps.get("scale"));
            // The order img3, img4, img2 follows the order of the picks above: license, bank
            // permit, ID copy. These match gallery photos 0, 1 and 2.
            String[] papers = {user.cps.get("img3"), user.cps.get("img4"), user.cps.get("img2")};
            // The lease pages are stored as one comma-separated value. They match photos 3 and 4.
            String[] lease2 = user.cps.get("img5").split(",");
            assertEquals(2, lease2.length);
            String[] urls = {papers[0], papers[1], papers[2], lease2[0], lease2[1]};
            java.util.List<byte[]> uploads = StubServer.state().uploads;
            for (int i = 0; i < 5; i++) {
                // Each URL ends in /upload/N.jpg, and N is the upload's index in the server's
                // list. For example, ".../upload/2.jpg" gives 2, and bytes of the photo at that
                // slot must equal uploads.get(2).
                int n = Integer.parseInt(urls[i].replaceAll(".*/upload/(\\d+)\\.jpg", "$1"));
                assertArrayEquals(bytes[i], uploads.get(n));
            }
        }
    }

    @Test
    public void agentApplicationStatus() throws Exception {
        final State.User user = Session.registered();
        synchronized (StubServer.state()) {
            // an application under review, as one sent from the app leaves it
            user.isShowUrl = true;
            user.cpsType = 1;
            // The status "0" with the stored company makes the My tab row open the status screen
            // instead of the form.
            user.cpsStatus = "0";
            user.cps.put("company", "银河贵金属有限公司");
            user.cps.put("cangdizijin", "2");
            user.cps.put("time", Market.now());
        }
        Session.loggedIn(user);
        ApplyAgentsResultAty status = Screens.fromMyTab(R.id.rl_my_broker, ApplyAgentsResultAty.class);
        final TextView schedule = (TextView) status.findViewById(R.id.tv_apply_schedule);
        waitUntil("pending", () -> "待审核".equals(schedule.getText().toString()));
        assertEquals("银河贵金属有限公司", ((TextView) status.findViewById(R.id.apply_result_company)).getText().toString());

        // the operator turns it down; the screen, opened again, tells why and offers a new application
        synchronized (StubServer.state()) {
            user.cpsStatus = "-1";
            user.cps.put("handled", Market.now());
            user.cps.put("reason", "营业执照不清晰");
        }
        // A second screen is built from the same intent rather than refreshing the first. Its
        // fresh start fetches the rejected state set just above.
        final ApplyAgentsResultAty again = Robolectric.buildActivity(ApplyAgentsResultAty.class, status.getIntent()).setup().get();
        final TextView reason = (TextView) again.findViewById(R.id.tv_apply_reason);
        waitUntil("turned down", () -> "营业执照不清晰".equals(reason.getText().toString()));
        assertEquals("审核不通过", ((TextView) again.findViewById(R.id.tv_apply_schedule)).getText().toString());
        again.findViewById(R.id.tv_agents_reapply).performClick();
        Intent reapply = shadowOf(again).getNextStartedActivity();
        assertEquals(ApplyAgentsActivity.class.getName(), reapply.getComponent().getClassName());
        // The reapply intent opens the form, which loads the earlier application and fills in the
        // company name.
        final ApplyAgentsActivity form = Robolectric.buildActivity(ApplyAgentsActivity.class, reapply).setup().get();
        final TextView company = (TextView) form.findViewById(R.id.et_agents_copname);
        waitUntil("the earlier application filled in", () -> "银河贵金属有限公司".equals(company.getText().toString()));
    }

    @Test
    public void brokerRowWithNoStatusCountsAsUnderReview() throws Exception {
        final State.User user = Session.registered();
        synchronized (StubServer.state()) {
            user.isShowUrl = true;
            user.cpsType = 1;
            user.cpsStatus = "0";
        }
        Session.loggedIn(user);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_rb_my).performClick();
        final View row = main.findViewById(R.id.rl_my_broker);
        // The row only shows once the user info has loaded, so the status is changed after that.
        waitUntil("the row", () -> row.getVisibility() == View.VISIBLE);
        // the user info the tap fetches has no status
        synchronized (StubServer.state()) {
            // Clearing the status only now means the user info fetched by the tap carries no
            // status. The test checks that this case is handled like "0".
            user.cpsStatus = null;
        }
        // Clearing the queue makes the wait below see only the activity that this tap starts.
        shadowOf(main).clearNextStartedActivities();
        row.performClick();
        final Intent[] next = new Intent[1];
        waitUntil("the status screen", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(ApplyAgentsResultAty.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void applyToBecomeABroker() throws Exception {
        final State.User user = Session.loggedIn();
        ApplyBrokerActivity apply = Screens.fromMyTab(R.id.rl_my_broker, ApplyBrokerActivity.class);
        type(apply, R.id.et_broker_name, "张三");
        type(apply, R.id.et_broker_crednum, "110101199001011234");
        type(apply, R.id.et_email, "zhangsan@example.com");
        type(apply, R.id.et_broker_tip, "有十年贵金属客户");
        type(apply, R.id.et_broker_phone, "13900000009");
        apply.findViewById(R.id.tv_resend_code).performClick();
        // The code is read from the stub server's SMS log for that number, after the resend tap
        // asks for it.
        waitUntil("the SMS code", () -> StubServer.lastSmsCode("13900000009") != null);
        type(apply, R.id.broker_code, StubServer.lastSmsCode("13900000009"));
        apply.findViewById(R.id.tv_broker_ok).performClick();
        waitUntil("the application sent", () -> "提交申请成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (StubServer.state()) {
            // A broker application stores the type 7, unlike the type 1 that the agent form uses.
            assertEquals(7, user.cpsType);
            assertEquals("0", user.cpsStatus);
            assertEquals("张三", user.cps.get("name"));
            assertEquals("13900000009", user.cps.get("mobile"));
        }
    }
}
