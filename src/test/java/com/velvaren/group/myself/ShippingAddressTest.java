/*
 * Two tests of shipping addresses backed by the stub server's per-user list. The first starts from
 * an empty list, fills the form, picks a district with Screens.pickCity and saves. It reloads the
 * list by pausing and resuming it, then edits that entry and checks every stored field. The second
 * seeds two addresses, makes the second the default and deletes the first, checking both the
 * server list and the rows on screen. Screens.row lays the list out at a fixed size so that row
 * views exist before their buttons are clicked.
 */
package com.velvaren.group.myself;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.R;
import com.velvaren.group.Session;
import com.velvaren.group.activity.myself.ShippingAddressAty;
import com.velvaren.group.activity.myself.ShippingAddressListAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.State;
import stubserver.StubServer;

/** Shipping addresses: add with the city picker, edit, set the default, delete. */
public class ShippingAddressTest extends AppTestCase {

    @Test
    public void addThenEdit() throws Exception {
        final State.User user = Session.loggedIn();
        ActivityController<ShippingAddressListAty> listScreen = Robolectric.buildActivity(ShippingAddressListAty.class).setup();
        final TextView none = (TextView) listScreen.get().findViewById(R.id.tv_nodata);
        // An empty server list makes the screen show its no-data label.
        waitUntil("no addresses yet", () -> none.getVisibility() == View.VISIBLE);
        listScreen.get().findViewById(R.id.tv_add_address).performClick();
        Intent add = shadowOf(listScreen.get()).getNextStartedActivity();
        ShippingAddressAty form = Robolectric.buildActivity(ShippingAddressAty.class, add).setup().get();
        ((EditText) form.findViewById(R.id.et_shiping_people)).setText("王小明");
        ((EditText) form.findViewById(R.id.et_shiping_tel)).setText("13900139000");
        ((EditText) form.findViewById(R.id.et_shiping_code)).setText("100032");
        ((EditText) form.findViewById(R.id.et_shiping_address)).setText("金融街1号");
        form.findViewById(R.id.ll_pro_city).performClick();
        // The picker's choice is shown as province and district separated by two spaces.
        Screens.pickCity();
        assertEquals("北京市  西城区", ((TextView) form.findViewById(R.id.tv_pro_city)).getText().toString());
        form.findViewById(R.id.tv_add_address).performClick();
        // The form finishes itself after the save, so waiting on isFinishing covers the request's
        // round trip.
        waitUntil("the address added", form::isFinishing);
        // Pausing and resuming the list screen makes it fetch the list again, now holding the new
        // address.
        listScreen.pause().resume();
        final ListView list = (ListView) listScreen.get().findViewById(R.id.address_listview);
        waitUntil("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The edit button on the only row opens the form loaded with that address.
        Screens.row(list, 0).findViewById(R.id.tv_address_edit).performClick();
        Intent edit = shadowOf(listScreen.get()).getNextStartedActivity();
        ShippingAddressAty editForm = Robolectric.buildActivity(ShippingAddressAty.class, edit).setup().get();
        // The edit form shows the stored province and district in the same format the picker
        // produces.
        assertEquals("北京市  西城区", ((TextView) editForm.findViewById(R.id.tv_pro_city)).getText().toString());
        ((EditText) editForm.findViewById(R.id.et_shiping_address)).setText("金融街2号");
        editForm.findViewById(R.id.tv_add_address).performClick();
        waitUntil("the address changed", editForm::isFinishing);
        synchronized (StubServer.state()) {
            Map<String, Object> a = user.addresses.get(0);
            // Province and City are stored as separate fields, without the two-space separator
            // used in the label.
            assertEquals("王小明 北京市 西城区 金融街2号 100032 13900139000", a.get("Name") + " " + a.get("Province") + " "
                    + a.get("City") + " " + a.get("Address") + " " + a.get("ZIPCode") + " " + a.get("Mobile"));
        }
    }

    @Test
    public void setDefaultAndDelete() throws Exception {
        final State.User user = Session.loggedIn();
        // Operator: the user already keeps two addresses, the first one the default.
        synchronized (StubServer.state()) {
            for (String name : new String[]{"甲", "乙"}) {
                Map<String, Object> a = new LinkedHashMap<>();
                // The first name gets Id 1 and the second Id 2, and each street number reuses its
                // Id.
                a.put("Id", name.equals("甲") ? "1" : "2");
                a.put("Name", name);
                a.put("Mobile", "13900139000");
                a.put("Province", "上海市");
                a.put("City", "黄浦区");
                a.put("Address", "南京东路" + a.get("Id") + "号");
                a.put("ZIPCode", "200001");
                // The list is still empty when the first entry is built, so only the first one is
                // marked as the default.
                a.put("IsDefault", user.addresses.isEmpty());
                user.addresses.add(a);
            }
        }
        ShippingAddressListAty screen = Robolectric.buildActivity(ShippingAddressListAty.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.address_listview);
        waitUntil("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Position 1 is the second address; clicking its default box asks the server to make it
        // the default.
        Screens.row(list, 1).findViewById(R.id.cb_defult).performClick();
        waitUntil("乙 the default", () -> {
            synchronized (StubServer.state()) {
                // The test expects the new default at index 0 of the server list, with IsDefault
                // set to true.
                return Boolean.TRUE.equals(user.addresses.get(0).get("IsDefault")) && "乙".equals(user.addresses.get(0).get("Name"));
            }
        });
        // The row checked is still at position 1 on screen, and its default label starts with a
        // space.
        waitUntil("乙 shown as the default", () -> " 默认地址".equals(((TextView) Screens.row(list, 1).findViewById(R.id.cb_defult)).getText().toString()));
        // Deleting row 0, the first address, leaves only the new default.
        Screens.row(list, 0).findViewById(R.id.tv_address_del).performClick();
        waitUntil("甲 deleted", () -> list.getAdapter().getCount() == 1);
        // Checking the server list shows the delete reached the server, not just the adapter.
        synchronized (StubServer.state()) {
            List<Map<String, Object>> left = user.addresses;
            assertEquals(1, left.size());
            assertEquals("乙", left.get(0).get("Name"));
        }
    }
}
