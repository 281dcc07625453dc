/*
 * Launches the app to configure the tracker, sends one event with caller properties and reads back
 * what the analytics SDK logged. The caller's fields stay, including an app value that is not
 * overwritten. Default fields for user, version and device are added, and the caller's own object
 * is left unchanged.
 */
package com.zalvanix.obs_bbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class TrackerTest extends AppTest {

    @Test
    public void eventsReachTheAmplitudeSdkWithTheDefaultFields() throws Exception {
        launch();
        assertEquals("analytics-stand-in", ApplicationConfig.trackerApiKey);
        JSONObject props = new JSONObject().put("media_hash", "video-1").put("app", "caller's");
        Tracker.trackEvent(Tracker.Event.Content.downloadStart, props);
        idleUntil(() -> logged(Tracker.Event.Content.downloadStart) != null);

        JSONObject fields = logged(Tracker.Event.Content.downloadStart).getJSONObject("event_properties");
        assertEquals("video-1", fields.get("media_hash"));
        assertEquals(false, fields.get("user_id"));
        assertEquals("caller's", fields.get("app"));
        assertEquals("1.0", fields.get("app_version"));
        assertTrue(fields.getString("device_model").startsWith("Android API35 "));
        assertFalse(props.has("user_id"));
        assertEquals(0, logged(Tracker.Event.App.launch).getJSONObject("event_properties").length());
    }
}
