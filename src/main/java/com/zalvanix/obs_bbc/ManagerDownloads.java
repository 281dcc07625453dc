package com.zalvanix.obs_bbc;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import cn.aigestudio.downloader.bizs.DLManager;
import cn.aigestudio.downloader.interfaces.IDListener;

import com.dradevik.carnage.android.Carnage;
import com.dradevik.carnage.android.models.MediaModel;
import com.orm.SugarRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ManagerDownloads {

    /**
     * Shared by every call. It is created lazily by startDownload, so it stays null until the
     * first download starts. Lookups and removal go through MediaModel.equals.
     */
    static ArrayList<MediaModel> pendingDownloads;

    /*
        startDownload
        1. If this MediaModel is already downloading or already downloaded, toast a notice and return
        2. Parse the filepath to get a downloadUrl
        a. If filepath already starts with http:// or https:// then downloadUrl = filepath
        b. Else downloadUrl = [cdnMain]/[filepath]
        3. Add to the pending downloads and show a progress notification
        4. Start the download
        5. onFinish { save the downloaded file path with the MediaModel to the SugarORM db }
     */
    public static void startDownload(final Context ctx, final MediaModel item) {

        if(pendingDownloads == null) pendingDownloads = new ArrayList<>();

        // The in-progress check runs before the database lookup. A running download has no saved
        // record until onFinish, so it is reported as downloading rather than as downloaded.
        if(isDownloading(item)) {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.already_downloading), Toast.LENGTH_LONG).show();
            return;
        }


        if(getDownload(item) != null) {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.already_downloaded), Toast.LENGTH_LONG).show();
            return;
        }


        // Analytics
        try {
            JSONObject props = new JSONObject();
            props.put("media_hash", item.getId());
            Tracker.trackEvent(Tracker.Event.Content.downloadStart, props);
        } catch(Exception e) {
            e.printStackTrace();
        }

        // Get Download Url
        pendingDownloads.add(item);
        // The item was marked pending just above, before the URL is built or dlStart is called. It
        // leaves the list only in onFinish or onError, so a download that reaches neither stays
        // pending for the life of the process.
        String filepath = item.getFilepath(); // either a flat filename or a full link
        String downloadUrl;

        // All done with validation checks, start the download proper

        if(filepath.startsWith("http://") || filepath.startsWith("https://")) {
            downloadUrl = filepath;
        } else { // This filepath is just a file name, so use it with the CDN.
            // A bare file name gets the CDN main URL as prefix, e.g. "clip.mp4" becomes
            // "[cdnMain]/clip.mp4". Full http(s) links are used unchanged.
            downloadUrl = Carnage.getCdnMainUrl() + "/" + filepath;
        }

        // Set up the persistent notification
        final NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ctx);
        notificationBuilder.setContentTitle(item.getTitle())
                .setSmallIcon(R.drawable.ic_download);
        // Each download takes its own id from the shared counter, so concurrent downloads update
        // separate notifications.
        final int notificationId = ++ApplicationState.downloadIndex;
        // Percentages are measured against the size stored on the MediaModel. The fileLength
        // parameter passed to onStart is not used.
        final int fileLength = item.getSize();

        // Start the download proper
        DLManager.getInstance(ctx).dlStart(downloadUrl, new IDListener() {

            @Override
            public void onPrepare() {
                // Download is beginning to start
                notificationBuilder.setContentText(ctx.getResources().getString(R.string.download_starting));
                // Shows an indeterminate bar until the first progress callback.
                notificationBuilder.setProgress(100, 0, true);
                notificationManager.notify(notificationId, notificationBuilder.build());
                Toast.makeText(ctx, ctx.getResources().getString(R.string.download_starting) + " " + item.getTitle(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onStart(String fileName, String realUrl, int fileLength) {
                // download started
            }

            @Override
            public void onProgress(int progress) {
                // during downloading
                int percentage = (int)Math.floor(100.0f * ((float)progress / (float)fileLength));
                notificationBuilder.setContentText(ctx.getResources().getString(R.string.downloading) + " " + String.valueOf(percentage) + "%");
                notificationBuilder.setProgress(100, percentage, false);
                notificationManager.notify(notificationId, notificationBuilder.build());
            }

            @Override
            public void onStop(int progress) {
                // if download was stopped
            }

            @Override
            public void onFinish(File file) {
                // on download finish
                try {
                    JSONObject props = new JSONObject();
                    props.put("media_hash", item.getId());
                    Tracker.trackEvent(Tracker.Event.Content.downloadComplete, props);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Save download descriptor onto db
                MediaDownloadModel d = new MediaDownloadModel();
                d.set(item, file.getAbsolutePath());
                d.save();
                // Update the notification to show completion
                notificationBuilder.setContentText(ctx.getResources().getString(R.string.download_finished));
                // A max of 0 removes the bar but keeps the notification under the same id.
                notificationBuilder.setProgress(0, 0, false);
                notificationManager.notify(notificationId, notificationBuilder.build());
                // Removed only after the record is saved, so once isDownloading turns false,
                // getDownload already finds the file.
                pendingDownloads.remove(item);
            }

            @Override
            public void onError(int status, String error) {
                // if some error occured
                try {
                    JSONObject props = new JSONObject();
                    props.put("media_hash", item.getId());
                    Tracker.trackEvent(Tracker.Event.Content.downloadError, props);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notificationBuilder.setContentText(ctx.getResources().getString(R.string.download_error));
                notificationBuilder.setProgress(0, 0, false);
                notificationManager.notify(notificationId, notificationBuilder.build());
                // No record is saved on error, so clearing the pending entry lets the item be
                // downloaded again.
                pendingDownloads.remove(item);
            }

        });

    }

    /*
        getDownload
        1. go through the MediaDownload SUGAR ORM records and if any of them match this MediaModel, return a MediaDownload instance. Else, return null
     */
    public static MediaDownloadModel getDownload(MediaModel item) {

        try {
            // Loads and parses every saved record on each call. Any parse or lookup failure is
            // caught and treated as "not downloaded".
            List<MediaDownloadModel> list = SugarRecord.listAll(MediaDownloadModel.class);
            for (Iterator<MediaDownloadModel> iterator = list.iterator(); iterator.hasNext(); ) {
                MediaDownloadModel dl = iterator.next();
                MediaModel dlMedia = new MediaModel(new JSONObject(dl.json));
                if (dlMedia.getId().matches(item.getId()))
                    return dl;
            }
            return null;
        }catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
        isDownloading
        1. is this MediaModel currently in downloads list? If so, return true. Else return false
     */
    public static boolean isDownloading(MediaModel item) {
        // Precondition: startDownload has run at least once, since that is where the list is
        // created.
        return pendingDownloads.contains(item);
    }
}
