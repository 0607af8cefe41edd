/*
 * Stand-in for the channel's analytics SDK, the service the analytics plugin fronts: it takes the
 * game's events. Here it keeps them in memory, in the order they came.
 */
package com.channel.sdk;

import java.util.ArrayList;
import java.util.List;

public final class Analytics {

    /** One event: its id, its label and its value. */
    public static final class Event {
        public final String id;
        public final String label;
        public final int value;

        Event(String id, String label, int value) {
            this.id = id;
            this.label = label;
            this.value = value;
        }
    }

    private static final List<Event> sEvents = new ArrayList<>();

    private Analytics() {
    }

    public static synchronized void onEvent(String id, String label, int value) {
        sEvents.add(new Event(id, label, value));
    }

    public static synchronized List<Event> events() {
        return new ArrayList<>(sEvents);
    }
}
