package com.beltador.gamelib.utils.youth;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.Results;

/**
 * Worker of a youth route: runs the task, and answers on the route's url with ret -1 and the
 * failure's message when it throws, so the game is not left waiting.
 */
public class RouterRunnable implements Runnable {
    private final String url;
    private final Runnable runnable;

    public RouterRunnable(String url, Runnable runnable) {
        this.url = url;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } catch (Exception e) {
            e.printStackTrace();
            PreventAddiction.trace("route " + url + " failed: " + e);
            String msg = e.getMessage() == null ? e.toString() : e.getMessage();
            PCSDK.getInstance().sendCB2Unity(url, Results.defaultError(msg));
        }
    }
}
