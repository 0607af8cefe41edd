/*
 * Plugin contract for analytics events, each passed as two strings and an int.
 */
package com.beltador.gamelib.Plugin.base;

public interface IAnalytics extends IPlugin {
    void trackEvent(String eventId, String eventOn, int value);
}
