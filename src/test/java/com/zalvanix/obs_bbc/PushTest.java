/*
 * Opening a notification shows a toast of its message, prefixed by the title from its extra data
 * when one is given, or the message alone otherwise.
 */
package com.zalvanix.obs_bbc;

import static org.junit.Assert.assertEquals;

import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PushTest extends AppTest {

    @Test
    public void anOpenedNotificationShowsItsTitleAndMessage() throws Exception {
        OneSignal.openNotification("Kick-off at eight", new JSONObject().put("title", "Match day"), false);
        assertEquals("Match day: Kick-off at eight", ShadowToast.getTextOfLatestToast());
        OneSignal.openNotification("Doors open", new JSONObject(), true);
        assertEquals("Doors open", ShadowToast.getTextOfLatestToast());
    }
}
