package com.alnelia.nuannew;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alnelia.nuannew.core.NuanNuanNew;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.callback.InteractiveListener;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/**
 * Plays the game's part in tests: opens the game screen, listens to the SDK's answers, calls
 * paperRouter, and optionally runs the server stand-in that game/init points the SDK at.
 */
public class GameHarness {

    public final ActivityController<NuanNuanNew> controller;
    public final NuanNuanNew game;
    public final List<JSONObject> answers = new ArrayList<>();
    public StubServer server;

    private GameHarness() {
        controller = Robolectric.buildActivity(NuanNuanNew.class).setup();
        game = controller.get();
        PCSDK.getInstance().setListener(new InteractiveListener() {
            @Override
            public void onResult(String result) {
                synchronized (answers) {
                    answers.add(JSON.parseObject(result));
                }
            }
        });
    }

    /** The game screen, with no server. */
    public static GameHarness start() {
        return new GameHarness();
    }

    /** The game screen, its SDK initialised against a fresh server stand-in on 127.0.0.1. */
    public static GameHarness withServer() throws Exception {
        GameHarness h = new GameHarness();
        h.server = new StubServer("nuannew-client-key");
        h.server.start(0);
        h.game.getSharedPreferences(NuanNuanNew.SERVER_PREFS, 0).edit()
                .putString("host", "127.0.0.1").putInt("port", h.server.getPort()).commit();
        h.send("papersdk://api/game/init", "{\"apiUrl\":\"" + h.apiUrl()
                + "\",\"clientId\":\"1001\",\"clientKey\":\"nuannew-client-key\"}");
        pump(200);
        return h;
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** paperRouter as the game calls it, without waiting. */
    public void send(String url, String params) {
        game.paperRouter(url, params);
        ShadowLooper.idleMainLooper();
    }

    /** paperRouter, then the content of the first answer on url. */
    public JSONObject call(String url, String params) throws Exception {
        synchronized (answers) {
            answers.clear();
        }
        send(url, params);
        return await(url);
    }

    /** The content of the next answer on url, waiting up to 10 s; null when none came. */
    public JSONObject await(String url) throws Exception {
        for (int i = 0; i < 500; i++) {
            synchronized (answers) {
                for (int j = 0; j < answers.size(); j++) {
                    if (url.equals(answers.get(j).getString("url"))) {
                        return JSON.parseObject(answers.remove(j).getString("content"));
                    }
                }
            }
            pump(20);
        }
        return null;
    }

    public static void pump(long millis) throws InterruptedException {
        Thread.sleep(millis);
        ShadowLooper.idleMainLooper();
    }

    public void stop() {
        if (server != null) {
            server.stop();
        }
    }
}
