/*
 * A database row for a finished download, holding the media item's JSON source and the local file
 * path, which set fills before saving.
 */
package com.zalvanix.obs_bbc;

import com.dradevik.carnage.android.models.MediaModel;
import com.orm.SugarRecord;

import java.io.Serializable;

public class MediaDownloadModel extends SugarRecord implements Serializable {

    public String json; // JSON representation of a MediaModel
    public String filepath;

    public void set(MediaModel item, String filepath) {
        this.json = item.jsonSource;
        this.filepath = filepath;
    }
}
