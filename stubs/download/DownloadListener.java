// Stand-in for the download library ResourceDownloader uses, which can't be had here: the progress callback.
package download;

public interface DownloadListener {
    void onProgress(DownloadProgress progress);
}
