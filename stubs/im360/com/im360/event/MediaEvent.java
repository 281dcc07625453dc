/* Stand-in for the im360 player library (a renderer: it sends media events as it loads, plays and pauses; it draws and decodes nothing). */
package com.im360.event;

/** A media event; getEventId() is the ordinal of its EventId. */
public class MediaEvent extends Event {

    public enum EventId {
        MEDIA_LOAD_INITIATED, MEDIA_LOADED, MEDIA_PLAYING, MEDIA_PAUSED, MEDIA_STALLED,
        MEDIA_STALL_RECOVERED, MEDIA_ENDED, MEDIA_UNLOADED, MEDIA_ERROR
    }

    private final EventId id;
    private final String message;

    public MediaEvent(EventId id, String message) {
        this.id = id;
        this.message = message;
    }

    public int getEventId() {
        return id.ordinal();
    }

    public String getMessage() {
        return message;
    }
}
