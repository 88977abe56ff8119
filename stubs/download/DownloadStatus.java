// Stand-in for the download library ResourceDownloader uses, which can't be had here: the state of a download by id.
package download;

public enum DownloadStatus {
    QUEUED, RUNNING, COMPLETED, FAILED, CANCELLED, UNKNOWN
}
