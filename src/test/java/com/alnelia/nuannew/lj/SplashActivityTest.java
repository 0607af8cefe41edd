package com.alnelia.nuannew.lj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.alnelia.nuannew.core.NuanNuanNew;
import com.beltador.gamelib.PCSDK;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    static final long MB = 1024 * 1024;

    /** Free internal storage as the device reports it, in 4 KB blocks. */
    static void freeStorage(long megabytes) {
        long blocks = megabytes * MB / 4096;
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) blocks * 2, (int) blocks, (int) blocks);
    }

    static Intent launchToGame() throws Exception {
        freeStorage(500);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void launchCopiesDatabasesAndOpensTheGame() throws Exception {
        Intent next = launchToGame();
        assertNotNull(next);
        assertEquals(NuanNuanNew.class.getName(), next.getComponent().getClassName());
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        for (String db : new String[]{"nuannuan2_v2.db", "picData_rw.db", "picData_ro.db"}) {
            assertTrue(db, new File(files, db).length() > 0);
        }

        ActivityController<NuanNuanNew> game = Robolectric.buildActivity(NuanNuanNew.class, next).setup();
        assertEquals(game.get(), PCSDK.getInstance().getActivity());
    }

    @Test
    public void lowStorageShowsTheFinalAlertInstead() {
        freeStorage(50);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(splash.myAlertDialog.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
