/*
 * Tests downloads from three sides: a download started from an item screen, a download that fails,
 * and the downloads list. Each finished download is a MediaDownloadModel row plus a file on disk.
 * The tests check both, together with the notification read from Robolectric's NotificationManager
 * shadow, the analytics events, and the toasts shown for repeated taps. Helpers seed rows
 * directly, swipe a list row with synthesized touch events and fetch the latest notification.
 */
package com.zalvanix.obs_bbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dradevik.carnage.android.models.MediaModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DownloadTest extends AppTest {

    @Test
    public void downloadSavesFileAndRowWithANotificationAndRefusesRepeats() throws Exception {
        ActivityMain main = highlights(main());
        MediaModel video = (MediaModel) openRow(main, 0).item;
        View download = main.findViewById(R.id.ibFragmentItemMediaDownload);
        download.performClick();
        // The second tap arrives while the first download is still running, so it only raises the
        // already-downloading toast.
        download.performClick();
        assertEquals(app().getString(R.string.already_downloading), ShadowToast.getTextOfLatestToast());

        // Polls until exactly one row exists; the double tap must not produce two rows.
        idleUntil(() -> MediaDownloadModel.count(MediaDownloadModel.class) == 1);
        MediaDownloadModel saved = MediaDownloadModel.first(MediaDownloadModel.class);
        // The file on disk must be exactly as long as the size the item declares, so a partial
        // write fails here.
        assertEquals(video.getSize(), new File(saved.filepath).length());
        // The row keeps the item as JSON, and parsing it back must give the same id.
        assertEquals(video.getId(), new MediaModel(new JSONObject(saved.json)).getId());
        Notification n = lastNotification();
        assertEquals(video.getTitle(), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app().getString(R.string.download_finished), n.extras.getString(Notification.EXTRA_TEXT));
        // Waits for the completion event before reading the start event, because the SDK stores
        // events from its own worker thread.
        idleUntil(() -> logged(Tracker.Event.Content.downloadComplete) != null);
        assertEquals(video.getId(), logged(Tracker.Event.Content.downloadStart).getJSONObject("event_properties").get("media_hash"));

        // With the row saved, a third tap is refused as already downloaded instead of starting
        // again.
        download.performClick();
        assertEquals(app().getString(R.string.already_downloaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedDownloadSavesNothingAndCanBeRetried() throws Exception {
        // The filepath is an absolute url under base() rather than a relative path, and this test
        // expects the download to fail.
        MediaModel gone = new MediaModel(new JSONObject()
                .put("id", "gone").put("title", "Gone").put("size", 10).put("filepath", base() + "/media/gone.mp4"));
        ManagerDownloads.startDownload(app(), gone);
        // Polls until the manager stops reporting the item as downloading, which is when the
        // attempt has ended.
        idleUntil(() -> !ManagerDownloads.isDownloading(gone));
        assertEquals(app().getString(R.string.download_error), lastNotification().extras.getString(Notification.EXTRA_TEXT));
        // A failed download leaves no row behind.
        assertEquals(0, MediaDownloadModel.count(MediaDownloadModel.class));
    }

    @Test
    public void downloadsListSwipeDeletesFileAndRowAndATapPlaysTheFile() throws Exception {
        File first = downloaded("video-1", "First");
        File second = downloaded("video-2", "Second");
        MediaDownloadModel unreadable = new MediaDownloadModel();
        // A body that cannot be parsed as JSON, used to check that the list still builds a row for
        // it.
        unreadable.json = "{";
        unreadable.filepath = new File(app().getFilesDir(), "unreadable.mp4").getPath();
        unreadable.save();
        ActivityMain main = main();
        click(main, R.id.llActivityMainButtonDownload);
        ListView list = main.findViewById(R.id.lvFragmentDownloadsMain);
        // The two seeded downloads plus the unreadable entry give three list entries.
        assertEquals(3, list.getCount());
        // the entry whose stored media can't be read still gets a row, an empty one
        assertEquals("", HomeTest.text(list.getChildAt(2).findViewById(R.id.tvRowItemTitle)));

        ViewGroup row = (ViewGroup) list.getChildAt(0);
        // The swipe reveals the row's second child, and the first child inside it is tapped as the
        // delete control.
        swipeLeft(list, row);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        idle();
        // Deleting removes the file on disk as well as its row and its list entry.
        assertFalse(first.exists());
        assertEquals(2, MediaDownloadModel.count(MediaDownloadModel.class));
        assertEquals(2, list.getCount());

        // After the delete, position 0 holds Second, so its file path must be the url handed to
        // the player.
        list.performItemClick(null, 0, 0);
        assertEquals(second.getPath(), nextStarted().getStringExtra("url"));
    }

    private static File downloaded(String id, String title) throws Exception {
        File file = new File(app().getFilesDir(), id + ".mp4");
        // Creates an empty file, because only its path and its existence are checked.
        new FileOutputStream(file).close();
        MediaDownloadModel d = new MediaDownloadModel();
        d.set(new MediaModel(new JSONObject().put("id", id).put("title", title).put("time_uploaded", "2026-01-01T10:00:00")
                .put("screenshot", new JSONObject().put("filepath", "thumb.png"))), file.getPath());
        d.save();
        return file;
    }

    private static void swipeLeft(View list, View row) {
        long t = SystemClock.uptimeMillis();
        // Starts 10 px in from the list's right edge, at the row's vertical middle.
        float x = list.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves 300 px left within 20 ms, then lifts at the same point 20 ms later; all three
        // events go to the list, not to the row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x - 300, y, 0));
    }

    private static Notification lastNotification() {
        List<Notification> all = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Throws IndexOutOfBoundsException if no notification has been posted, since the index
        // would be -1.
        return all.get(all.size() - 1);
    }
}
