package com.beltador.gamelib.callback;

/**
 * Set by the game; receives every answer as one JSON string {url, content}.
 */
public interface InteractiveListener {
    void onResult(String result);
}
