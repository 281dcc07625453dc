/* Stand-in for the aigestudio downloader (a small working replacement: fetches a url over HTTP into the app's own storage). */
package cn.aigestudio.downloader.interfaces;

import java.io.File;

/** A download's callbacks, all called on the main thread. */
public interface IDListener {
    void onPrepare();
    void onStart(String fileName, String realUrl, int fileLength);
    void onProgress(int progress);
    void onStop(int progress);
    void onFinish(File file);
    void onError(int status, String error);
}
