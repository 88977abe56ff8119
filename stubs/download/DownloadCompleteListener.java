// Stand-in for the download library ResourceDownloader uses, which can't be had here: the end-of-download callback.
package download;

public interface DownloadCompleteListener {
    void onDownloadComplete();

    void onError(DownloadError error);
}
