/*
 * Stand-in for the channel's sign-in SDK, the service the user plugin fronts: it signs the player
 * in on a platform (an account type) and gives that platform's user id and an access token. Here
 * each device keeps one user id per platform.
 */
package com.channel.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class SignIn {

    public interface InitListener {
        void onReady();
    }

    /**
     * One sign-in: ret 0 with the user id and a token, or ret -1 for a platform the service does
     * not know.
     */
    public static final class Result {
        public final int ret;
        public final String userId;
        public final String token;

        Result(int ret, String userId, String token) {
            this.ret = ret;
            this.userId = userId;
            this.token = token;
        }
    }

    private SignIn() {
    }

    /**
     * The service starts on the main thread and tells the listener there once it is ready.
     */
    public static void init(final InitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReady();
            }
        });
    }

    public static Result login(Context context, int platform) {
        if (platform <= 0) {
            return new Result(-1, null, null);
        }
        SharedPreferences prefs = context.getSharedPreferences("channel_signin", Context.MODE_PRIVATE);
        String key = "user_" + platform;
        String userId = prefs.getString(key, null);
        if (userId == null) {
            userId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, userId).apply();
        }
        return new Result(0, userId, UUID.randomUUID().toString().replace("-", ""));
    }
}
