/*
 * Robolectric tests that check what starting the application sets up, then drive the library's
 * helpers with fixed inputs and compare the exact outputs. The first test reads the SDK state left
 * by the runner's own application start. It then names a proxy listener in the package meta-data
 * and walks a second application instance through attach, create and terminate by hand.
 * Process-wide state is shared between tests: ProxyListener.calls is static, the default time zone
 * is swapped and then restored, and the SDK's listener is cleared in a finally block so later
 * tests do not call the proxy.
 */
package com.beltador.gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alnelia.nuannew.core.MyApplication;
import com.beltador.eki_library.model.data.CustomLiveData;
import com.beltador.eki_library.model.data.Resource;
import com.beltador.eki_library.model.data.observer.ResourceObserver;
import com.beltador.eki_library.model.networkTool.LiveDataPoster;
import com.beltador.gamelib.Plugin.PluginFactory;
import com.beltador.gamelib.Plugin.base.IAnalytics;
import com.beltador.gamelib.callback.ApplicationLCListener;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.ShareResult;
import com.beltador.gamelib.model.bean.result.YouthResult;
import com.beltador.gamelib.ui.fragment.BaseDialogFragment;
import com.beltador.gamelib.ui.fragment.DialogFragmentCenter;
import com.beltador.gamelib.ui.fragment.LazyLoadFragment;
import com.beltador.gamelib.utils.EncryptUtils;
import com.beltador.gamelib.utils.FileUtil;
import com.beltador.gamelib.utils.PermissionUtils;
import com.beltador.gamelib.utils.ResUtils;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.StringUtils;
import com.beltador.gamelib.utils.TimeUtils;
import com.beltador.gamelib.utils.ToastUtils;
import com.beltador.gamelib.utils.tlog.TLogUtil;

import io.reactivex.Flowable;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 25 (application start) and 26 (library calls), with the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LibraryTest.NullTextToast.class)
public class LibraryTest {

    /** Robolectric's makeText fails on null text, which a device accepts (centerToast sets it after). */
    @Implements(Toast.class)
    public static class NullTextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // Only null is replaced; any other text goes to the stock shadow unchanged, so tests
            // still see the text the caller gave.
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    /** A proxy application listener as the integrator names it in the U8_APPLICATION_PROXY_NAME meta-data. */
    public static class ProxyListener implements ApplicationLCListener {
        /**
         * Static because the application creates the listener from its class name, so the test
         * never holds the instance; calls are recorded in order, which lets the test check that
         * attach comes first and terminate last.
         */
        static final List<Object> calls = new ArrayList<>();

        @Override
        public void attachBaseContext(Context context) {
            calls.add(context);
        }

        @Override
        public void onCreate(Application application) {
            calls.add(application);
        }

        @Override
        public void onTerminate() {
            calls.add("terminate");
        }
    }

    /**
     * An empty public static subclass, so it can be named by class in center.show and
     * center.dismiss and can be created through the no-argument constructor that fragments
     * require.
     */
    public static class Dialog extends BaseDialogFragment {
    }

    public static class Page extends LazyLoadFragment {
        /**
         * Visibility callbacks in arrival order, compared as a whole through toString.
         */
        final List<String> seen = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            // A bare View, so no layout resource is needed.
            return new View(getContext());
        }

        @Override
        public void onVisible() {
            seen.add("visible");
        }

        @Override
        public void onInvisible() {
            seen.add("invisible");
        }
    }

    /** Idles the UI thread until calls holds size entries, up to 5 s. */
    static void pump(List<String> calls, int size) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s; sleeping gives background work time to post, and
        // idling runs what was posted to the main thread. It returns quietly on timeout, so the
        // caller's assertEquals shows the mismatch.
        for (int i = 0; i < 250 && calls.size() < size; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void applicationStartSetsUpTheSdkAndItsProxyListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertSame(app, PCSDK.getInstance().getApplication());
        assertSame(app, TLogUtil.getContext());
        // Expects channel "1000" from the app's config, and an analytics plugin registered under
        // key 5.
        assertEquals("1000", ResUtils.getStringConfig(app, "U8_Channel"));
        assertTrue(PluginFactory.getInstance().getPlugin(5) instanceof IAnalytics);
        PCPrefer.setString(PCPrefer.PUSH_NIGHT_TIME, "23:00");
        // Shows that PCPrefer stores into the preferences file named after the package plus
        // "_prefer", under key "push_night_time".
        assertEquals("23:00", app.getSharedPreferences(app.getPackageName() + "_prefer", 0).getString("push_night_time", null));

        // No proxy is named in the manifest: name one through the package manager, then start again.
        Bundle meta = new Bundle();
        meta.putString("U8_APPLICATION_PROXY_NAME", ProxyListener.class.getName());
        // Sets the meta-data on the package manager's stored info, so the next application start
        // reads the proxy name from it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        ProxyListener.calls.clear();
        // A second instance that the framework never registered, driven by hand in lifecycle
        // order.
        MyApplication again = new MyApplication();
        try {
            again.attachBaseContext(app.getBaseContext());
            again.onCreate();
            again.onTerminate();
            // The first recorded call is the base context, so attachBaseContext reaches the proxy
            // before onCreate does.
            assertSame(app.getBaseContext(), ProxyListener.calls.get(0));
            assertTrue(ProxyListener.calls.contains(again));
            assertEquals("terminate", ProxyListener.calls.get(ProxyListener.calls.size() - 1));
            // The SDK now holds this latest started instance in place of the runner's application.
            assertSame(again, PCSDK.getInstance().getApplication());
        } finally {
            // Runs even when an assertion fails, so later tests never reach the proxy.
            PCSDK.getInstance().setApplicationLCListener(null);
        }
    }

    @Test
    public void liveDataPosterDeliversResourcesToTheObserver() throws Exception {
        // setup() moves the activity to resumed; LiveData sends values only to observers whose
        // owner is at least started.
        FragmentActivity owner = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        CustomLiveData<String> data = new CustomLiveData<>();
        data.observe(owner, new ResourceObserver<String>() {
            @Override
            public void onLoading(String value) {
                calls.add("loading");
            }

            @Override
            public void onReturn(String value) {
                calls.add("return " + value);
            }

            @Override
            public void onError(String value, String msg) {
                calls.add("error " + msg);
            }

            @Override
            public void onSuccess(String value) {
                calls.add("success " + value);
            }
        });
        // Each step adds a fixed number of entries, which sets the pump targets: loading adds one,
        // and each fromFlowable adds two (one return, then one outcome), giving 1, 3, 5 and 7.
        LiveDataPoster.startLoad(data);
        pump(calls, 1);
        LiveDataPoster.fromFlowable(data, Flowable.just(Resource.success("x")));
        pump(calls, 3);
        LiveDataPoster.fromFlowable(data, Flowable.just(Resource.<String>success(null)));
        pump(calls, 5);
        LiveDataPoster.fromFlowable(data, Flowable.<Resource<String>>error(new IllegalStateException("boom")));
        pump(calls, 7);
        // A success with null data is reported as an error with a null message, and a failed
        // Flowable passes its exception message ("boom") to onError; onReturn always comes first
        // with the data, null on errors.
        assertEquals("[loading, return x, success x, return null, error null, return null, error boom]", calls.toString());
    }

    @Test
    public void dialogCenterKeepsOneDialogAndLazyPagesTrackVisibility() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogFragmentCenter center = new DialogFragmentCenter(activity);
        final List<String> states = new ArrayList<>();
        BaseDialogFragment.StateCallback callback = new BaseDialogFragment.StateCallback() {
            @Override
            public void onShow(BaseDialogFragment dialog) {
                states.add("show");
            }

            @Override
            public void onDismiss(BaseDialogFragment dialog) {
                states.add("dismiss");
            }
        };
        center.show(Dialog.class, callback, null);
        // The second show of the same class adds no fragment and no second show callback, as the
        // size check and the single "show" confirm.
        center.show(Dialog.class, callback, null);
        // Fragment transactions are posted, so the main looper must run before the fragment count
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        center.dismiss(Dialog.class);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals("[show, dismiss]", states.toString());

        Page page = new Page();
        // The hint is false before the page is added, so adding it reports nothing; later flips to
        // true and then false give visible, then invisible.
        page.setUserVisibleHint(false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setUserVisibleHint(true);
        page.setUserVisibleHint(false);
        Page shown = new Page();
        // The hint is true before the add, so the page reports visible once when it is added.
        shown.setUserVisibleHint(true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shown).commitNow();
        assertEquals("[visible, invisible]", page.seen.toString());
        assertEquals("[visible]", shown.seen.toString());
    }

    @Test
    public void toastPermissionFileResAndEncryptUtils() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ToastUtils.centerToast(activity, "centered");
        assertEquals("centered", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        ToastUtils.bottomToast(activity, "bottom");
        assertEquals("bottom", ShadowToast.getTextOfLatestToast());

        // Returns false until the shadow application grants the permission.
        assertFalse(PermissionUtils.checkPermisson(activity, Manifest.permission.CAMERA));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionUtils.checkPermisson(activity, Manifest.permission.CAMERA));
        PermissionUtils.requestPermission(activity, Manifest.permission.READ_CONTACTS);
        // requestPermission asks with request code 1121.
        assertEquals(1121, shadowOf(activity).getLastRequestedPermission().requestCode);
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        assertTrue(PermissionUtils.handlePermissionResult(1121, new String[]{Manifest.permission.READ_CONTACTS}, granted));
        // Returns true only for code 1121 with granted results; code 7 gives false even though the
        // results are granted.
        assertFalse(PermissionUtils.handlePermissionResult(7, new String[]{Manifest.permission.READ_CONTACTS}, granted));

        // The folder of UUID_PATH is made first, since writeTxt writes its file there.
        new File(FileUtil.UUID_PATH).getParentFile().mkdirs();
        FileUtil.writeTxt("device-1");
        // The local uid is the upper-cased md5 of the text stored in that file.
        assertEquals(EncryptUtils.md5("device-1").toUpperCase(), FileUtil.getLocalUid());
        File log = new File(activity.getCacheDir(), "append.txt");
        FileUtil.writeStr2ReplaceFileSync("a", log.getPath());
        FileUtil.writeStr2ReplaceFileSync("b", log.getPath());
        // Despite the name, the file is appended to: writing "a" and then "b" gives "ab".
        assertEquals("ab", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));

        // The name is given in "R.layout.name" form and resolves to the generated resource id.
        assertEquals(R.layout.activity_native_webview, ResUtils.getIdentifier(activity, "R.layout.activity_native_webview"));
        assertEquals(1001, ResUtils.getIntConfig(activity, "U8_APPID"));
        // A missing key returns the given default.
        assertEquals("none", ResUtils.getConfig(activity, "NoSuchKey", "none"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtils.md5("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", EncryptUtils.sha("abc"));
        // A blank input gives null, not a digest.
        assertNull(EncryptUtils.md5(" "));
    }

    @Test
    public void accountFormatRulesAndMasks() {
        assertTrue(StringUtils.isEmail("a.b-c_d@mail.example.com"));
        assertFalse(StringUtils.isEmail("a b@mail.com"));
        // A host with no dot fails, while dots, dashes and underscores in the local part pass.
        assertFalse(StringUtils.isEmail("ab@localhost"));
        assertTrue(StringUtils.isChinaPhoneLegal("13812345678"));
        // Eleven digits are needed, and a second digit of 1 is rejected.
        assertFalse(StringUtils.isChinaPhoneLegal("11812345678"));
        assertFalse(StringUtils.isChinaPhoneLegal("1381234567"));
        assertTrue(StringUtils.isPasswordLegal("abc123"));
        assertTrue(StringUtils.isPasswordLegal("12345678901234567890"));
        assertFalse(StringUtils.isPasswordLegal("abc12"));
        assertFalse(StringUtils.isPasswordLegal("123456789012345678901"));
        // Length must be 6 to 20, and a space fails even at a valid length.
        assertFalse(StringUtils.isPasswordLegal("abc 123"));
        assertTrue(StringUtils.isIDNumber("11010519491231002X"));
        assertTrue(StringUtils.isIDNumber("11010519491231002x"));
        // Differs from the passing number only in its last character, so the check character is
        // verified; X passes in either case.
        assertFalse(StringUtils.isIDNumber("110105194912310021"));
        // Month field 13 fails; the 15-digit form on the next line is accepted.
        assertFalse(StringUtils.isIDNumber("11010519491331002X"));
        assertTrue(StringUtils.isIDNumber("110105491231002"));

        assertEquals("138****5678", StringUtils.dimAccount("13812345678"));
        // Keeps three leading characters, four stars, the last character before the at sign and
        // the domain; passing false drops the domain, and a two-character local part comes back
        // unchanged.
        assertEquals("abc****e@x.com", StringUtils.dimAccount("abcde@x.com"));
        assertEquals("abc****", StringUtils.dimAccount("abcd@x.com", false));
        assertEquals("ab@x.com", StringUtils.dimAccount("ab@x.com"));
        // The "G_" prefix is kept and the remainder is masked like an email local part; "guest"
        // and null both give only the stars.
        assertEquals("G_abc****g", StringUtils.dimAccount("G_abcdefg"));
        assertEquals("****", StringUtils.dimAccount("guest"));
        assertEquals("****", StringUtils.dimAccount(null));
    }

    @Test
    public void nightAreaScopeCrossesMidnight() {
        TimeZone saved = TimeZone.getDefault();
        // Hours since the epoch mod 24 give the current UTC hour.
        long utcHour = System.currentTimeMillis() / 3600000L % 24;
        try {
            int[] hours = {23, 3, 12, 21};
            boolean[] night = {true, true, false, false};
            for (int i = 0; i < hours.length; i++) {
                // A whole-hour zone where the clock now shows hours[i]:mm.
                long offset = ((hours[i] - utcHour) % 24 + 24) % 24;
                // Values over 14 become negative, so 18 becomes -6, keeping to the whole-hour Etc
                // zones that exist.
                offset = offset > 14 ? offset - 24 : offset;
                // Etc names invert the sign: an offset of -6 becomes "Etc/GMT+6", which is UTC
                // minus 6, so 5 - 6 shows 23.
                TimeZone.setDefault(TimeZone.getTimeZone(offset == 0 ? "Etc/GMT" : offset > 0 ? "Etc/GMT-" + offset : "Etc/GMT+" + -offset));
                // The 22:00 to 06:00 window crosses midnight, so 23 and 3 fall inside and 12 and
                // 21 fall outside; the 08:00 to 20:00 window on the next line holds only 12.
                assertEquals("at " + hours[i], night[i], TimeUtils.isCurrentInTimeScope("22:00", "06:00"));
                assertEquals("at " + hours[i], hours[i] == 12, TimeUtils.isCurrentInTimeScope("08:00", "20:00"));
            }
        } finally {
            TimeZone.setDefault(saved);
        }
        // A time five minutes in the past is formatted as a minutes-ago string.
        assertEquals("5分钟前", TimeUtils.getTimeString(System.currentTimeMillis() - 5 * 60000L));
    }

    @Test
    public void resultJsonExportAndShareTypes() {
        // The pairs override ret (3 becomes 9) and add "a"; the unpaired trailing "b" is left out.
        // Parsed objects are compared so key order does not matter.
        assertEquals(JSON.parseObject("{\"msg\":\"x\",\"ret\":9,\"a\":1}"),
                JSON.parseObject(new BaseResult(3, "x").toJson("a", 1, "ret", 9, "b")));
        assertEquals(JSON.parseObject("{\"msg\":\"m\",\"ret\":2,\"k\":\"v\"}"), JSON.parseObject(Results.toJson(2, "m", "k", "v")));
        try {
            // A key that is not a String throws, and the message names its index and value.
            Results.toJson(0, "m", 1, 2);
            fail();
        } catch (RuntimeException e) {
            assertEquals("parameters at 0(1) isn't type of String", e.getMessage());
        }

        YouthResult youth = new YouthResult();
        youth.setLimit(1);
        youth.setRemainOnline(0);
        youth.setCurfewStartTime("22:00");
        youth.setAge(12);
        // With limit 1 and no login ban, export gives limitType 1 with its content text, and the
        // unset counters are 0.
        assertEquals(JSON.parseObject("{\"is_holiday\":0,\"onlinetoday\":0,\"loginbanbeg\":\"22:00\",\"is_guest\":0,"
                + "\"remaintoday\":0,\"hasrealinfo\":0,\"limitType\":1,\"content\":\"在线时长超限\"}"),
                JSON.parseObject(youth.export().toJSONString()));
        youth.setLoginban(1);
        // Setting loginban switches limitType to LOGIN_BAN.
        assertEquals(YouthResult.LOGIN_BAN, youth.export().getIntValue("limitType"));

        // Pairs of raw code and expected type: two codes share each type, and 99 maps to 7, as 20
        // does.
        int[][] types = {{0, 0}, {22, 0}, {6, 1}, {23, 1}, {9, 2}, {21, 2}, {10, 3}, {17, 4}, {14, 5}, {19, 6}, {20, 7}, {99, 7}};
        for (int[] type : types) {
            ShareResult share = new ShareResult();
            share.setType(type[0]);
            assertEquals("code " + type[0], type[1], share.getType());
        }
    }
}
