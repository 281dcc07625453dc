/*
 * Stand-in for the OneSignal push service SDK (before 3.x). There is no push service here: init()
 * keeps the opened handler, and the host's side of the stand-in is openNotification(...), which
 * stands for the platform's "the user opened a notification" and hands it to that handler.
 */
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public final class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(String message, JSONObject additionalData, boolean isActive);
    }

    public static final class Builder {
        private NotificationOpenedHandler handler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            openedHandler = handler;
        }
    }

    private static NotificationOpenedHandler openedHandler;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** The host's side: the user opened a notification; the registered handler gets it. */
    public static void openNotification(String message, JSONObject additionalData, boolean isActive) {
        if (openedHandler != null) openedHandler.notificationOpened(message, additionalData, isActive);
    }
}
