/*
 * Drives the app under Robolectric: it reports free storage and grants the phone and storage
 * permissions, builds SplashActivity, and pumps the main looper until the splash starts its next
 * activity, which is then built from that intent. An InteractiveListener then collects every
 * answer into answers, and call sends each route and waits on that list. Local routes run first; a
 * StubServer then gives game/init a real address before the guest and password logins.
 */
package com.alnelia.nuannew;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import com.alnelia.nuannew.core.NuanNuanNew;
import com.alnelia.nuannew.lj.SplashActivity;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.callback.InteractiveListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import stubs.server.StubServer;

/**
 * The start: launches the app from its launcher activity to the game screen under Robolectric,
 * then does the game's part: it hands the SDK a listener that prints each answer and calls
 * paperRouter. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    private final List<String> answers = new ArrayList<>();

    @Test
    public void start() throws Exception {
        // Gives the data directory 256000 blocks with 128000 free and available, which StorageUtil
        // reads through StatFs.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 256000, 128000, 128000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // The wait has no bound: the loop ends only once the splash has started an activity.
        while (next == null) {
            pump(50);
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("launched: " + next.getComponent().getClassName());
        // The game activity is built from the splash's own intent, so it gets the same extras.
        NuanNuanNew game = Robolectric.buildActivity(NuanNuanNew.class, next).setup().get();

        // Set after the game's onCreate; every answer lands in answers, which call counts.
        PCSDK.getInstance().setListener(new InteractiveListener() {
            @Override
            public void onResult(String result) {
                System.out.println("answer: " + result);
                answers.add(result);
            }
        });

        call(game, "papersdk://api/account/haslocalguest", null, 1);
        call(game, "papersdk://api/account/passwordlogin", "{}", 1);
        // An unknown route expects no answer, yet call still waits for one, so this wait runs the
        // full 5 s.
        call(game, "papersdk://api/no/such/route", null, 0);

        // Same key as the clientKey passed to game/init below.
        StubServer server = new StubServer("nuannew-client-key");
        // Port 0 asks for any free port; getPort reports the one chosen.
        server.start(0);
        String account = "13800000000";
        server.addAccount(account, "secret1");
        String api = "http://127.0.0.1:" + server.getPort();
        call(game, "papersdk://api/game/init",
                "{\"apiUrl\":\"" + api + "\",\"clientId\":\"1001\",\"clientKey\":\"nuannew-client-key\"}", 0);
        // accountType 3 is AccountType.GUEST.
        call(game, "papersdk://api/account/login", "{\"accountType\":3}", 1);
        call(game, "papersdk://api/account/passwordlogin",
                "{\"account\":\"" + account + "\",\"password\":\"secret1\"}", 1);
        server.stop();
    }

    /** Calls the route as the game does and waits up to 5 s for the given number of answers. */
    private void call(NuanNuanNew game, String url, String params, int expected) throws Exception {
        System.out.println("paperRouter " + url + " " + params);
        // Only answers that arrive after this point count toward expected.
        int before = answers.size();
        game.paperRouter(url, params);
        // At most 100 rounds of 50 ms, about 5 s; with expected 0 it still waits for one, so with
        // before 2 it stops at 3 answers or the timeout.
        for (int i = 0; i < 100 && answers.size() < before + Math.max(expected, 1); i++) {
            pump(50);
        }
    }

    /**
     * Sleeps so background threads can progress, then runs the tasks queued on the main looper.
     */
    private static void pump(long millis) throws InterruptedException {
        Thread.sleep(millis);
        ShadowLooper.idleMainLooper();
    }
}
