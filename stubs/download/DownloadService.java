// Stand-in for the download library ResourceDownloader uses, which can't be had here: starts downloads and reports their state; a finished or failed download is forgotten, so its status is UNKNOWN again.
package download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import request.DownloadRequest;

public class DownloadService {
    static final Map<Integer, DownloadStatus> statuses = new ConcurrentHashMap<Integer, DownloadStatus>();
    static Context context;
    static Handler mainHandler;

    public static void initialize(Context context) {
        DownloadService.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static DownloadStatus getStatus(int downloadId) {
        DownloadStatus status = statuses.get(downloadId);
        return status == null ? DownloadStatus.UNKNOWN : status;
    }

    /** Saves the file at url as dirPath/fileName. */
    public static Builder download(String url, String dirPath, String fileName) {
        return new Builder(url, dirPath, fileName);
    }

    public static class Builder {
        final String url, dirPath, fileName;

        Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, dirPath, fileName);
        }
    }

    /** Callbacks are delivered on the main thread, as the library does. */
    public static void deliver(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    public static void setStatus(int downloadId, DownloadStatus status) {
        if (status == DownloadStatus.COMPLETED || status == DownloadStatus.FAILED || status == DownloadStatus.CANCELLED) {
            statuses.remove(downloadId);
        } else {
            statuses.put(downloadId, status);
        }
    }
}
