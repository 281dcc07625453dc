/* Stand-in for the im360 player library (a renderer: it sends media events as it loads, plays and pauses; it draws and decodes nothing). */
package com.im360.event;

/** Added to a scene; hands each event it gets to its responder. */
public class EventListener {

    private IEventResponder responder;

    public void setEventResponder(IEventResponder responder) {
        this.responder = responder;
    }

    /** Called by the scene. */
    public void handle(Event event) {
        if (responder != null) responder.onEvent(event);
    }
}
