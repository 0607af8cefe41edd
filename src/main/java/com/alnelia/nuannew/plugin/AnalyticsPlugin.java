package com.alnelia.nuannew.plugin;

import com.beltador.gamelib.Plugin.base.IAnalytics;
import com.channel.sdk.Analytics;

/**
 * The analytics plugin (type 5): hands the game's events to the channel's analytics service.
 */
public class AnalyticsPlugin implements IAnalytics {

    @Override
    public void trackEvent(String eventId, String eventOn, int value) {
        Analytics.onEvent(eventId, eventOn, value);
    }

    @Override
    public boolean isSupportMethod(String method) {
        return false;
    }
}
