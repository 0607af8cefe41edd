/*
 * Relays the Android lifecycle, permission, configuration and activity-result callbacks it
 * overrides, on a Cocos2d-x game activity, to every listener the PCSDK singleton returns. It also
 * runs router requests on the UI thread. Each override calls the superclass first and then calls
 * the matching method on each listener in list order. So the engine always handles an event before
 * any SDK listener sees it. paperRouter is the entry for SDK operations: it hands a url and
 * optional parameters to PCRouter on the main thread, so callers on the GL or any other thread can
 * use it.
 */
package com.alnelia.nuannew.core;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.beltador.gamelib.PCRouter;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.callback.AbsLCListener;

import io.reactivex.annotations.Nullable;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BaseUnityImplActivity extends Cocos2dxActivity {

    /**
     * Protected router address constants shared with subclasses, one per SDK operation: game init,
     * login, logout, exit, purchase and account data submission.
     */
    protected static final String INIT_URL = "papersdk://api/game/init";
    protected static final String LOGIN_URL = "papersdk://api/account/login";
    protected static final String LOGOUT_URL = "papersdk://api/account/logout";
    protected static final String EXIT_URL = "papersdk://api/game/exit";
    protected static final String IAP_URL = "papersdk://api/pay/buy";
    protected static final String INFO_URL = "papersdk://api/account/submitdata";
    private String mGameObjectName = "(u8sdk_callback)";

    /**
     * Replaces the game object name held in mGameObjectName. The default stays in place until a
     * subclass calls this.
     */
    protected void setGameObjectName(String gameObjectName) {
        this.mGameObjectName = gameObjectName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the Cocos2d-x activity sets up its view before any listener
        // runs. On a fresh start savedInstanceState is null, and the listeners receive that null
        // unchanged.
        super.onCreate(savedInstanceState);

        // The list is fetched from the singleton on every callback instead of being kept in a
        // field. Each dispatch therefore reaches whatever listeners PCSDK holds at that moment,
        // and this applies to every override below.
        List<AbsLCListener> listeners = PCSDK.getInstance().getLifeCycleListener();
        for (AbsLCListener listener : listeners) {
            listener.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        List<AbsLCListener> listeners = PCSDK.getInstance().getLifeCycleListener();
        for (AbsLCListener listener : listeners) {
            listener.onNewIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // As in the other overrides, the listeners are told only after super.onDestroy has
        // finished, not before the activity tears down.
        super.onDestroy();
        List<AbsLCListener> listeners = PCSDK.getInstance().getLifeCycleListener();
        for (AbsLCListener listener : listeners) {
            listener.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        List<AbsLCListener> listeners = PCSDK.getInstance().getLifeCycleListener();
        for (AbsLCListener listener : listeners) {
            listener.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<AbsLCListener> listeners = PCSDK.getInstance().getLifeCycleListener();
        for (AbsLCListener listener : listeners) {
            listener.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        List<AbsLCListener> listeners = PCSDK.getInstance().getLifeCycleListener();
        for (AbsLCListener listener : listeners) {
            listener.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        List<AbsLCListener> listeners = PCSDK.getInstance().getLifeCycleListener();
        for (AbsLCListener listener : listeners) {
            listener.onRestart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        List<AbsLCListener> listeners = PCSDK.getInstance().getLifeCycleListener();
        for (AbsLCListener listener : listeners) {
            listener.onStop();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every listener receives every permission result, whatever the requestCode, so each
        // listener must ignore request codes it did not issue itself.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<AbsLCListener> listeners = PCSDK.getInstance().getLifeCycleListener();
        for (AbsLCListener listener : listeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        List<AbsLCListener> listeners = PCSDK.getInstance().getLifeCycleListener();
        for (AbsLCListener listener : listeners) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every listener receives every result, with data passed on as is. It is null when the
        // launched activity returned no intent.
        super.onActivityResult(requestCode, resultCode, data);
        List<AbsLCListener> listeners = PCSDK.getInstance().getLifeCycleListener();
        for (AbsLCListener listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Queues the route on the UI thread and returns at once without waiting for PCRouter. parames
     * may be null, as the annotation allows. Both arguments are final so the Runnable can capture
     * them.
     */
    public void paperRouter(final String url, @Nullable final String parames) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PCRouter.router(url, parames);
            }
        });
    }
}
