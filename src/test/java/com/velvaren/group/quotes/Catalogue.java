package com.velvaren.group.quotes;

import com.velvaren.group.AppTestCase;
import com.velvaren.group.activity.SplashActivity;
import com.velvaren.group.common.DfcyApplication;
import com.velvaren.group.db.dao.VarietyManager;

import org.robolectric.Robolectric;

import stubserver.Market;

/**
 * The market catalogue (plates and varieties in SQLite) as the app keeps it: the launch screen
 * fetches it from the stub server on the first start, as it does on a new install.
 */
final class Catalogue {

    private Catalogue() {
    }

    /** The app's variety table, as the screens read it. */
    static VarietyManager varieties() {
        return VarietyManager.getManage(DfcyApplication.getInstance().getSQLHelper());
    }

    /** Starts the app as a first launch does and waits until the catalogue is stored. */
    static void synced() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        final int all = Market.VARIETIES.size();
        AppTestCase.waitUntil("catalogue", () -> varieties().getUserVariety1().size() == 8
                && varieties().getUserVariety1().size() + varieties().getOtherVariety().size() == all);
    }
}
