// Stand-in for the download library ResourceDownloader uses, which can't be had here: bytes received so far and the total.
package download;

public class DownloadProgress {
    public long currentBytes;
    public long totalBytes;

    public DownloadProgress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() {
        return "DownloadProgress{currentBytes=" + currentBytes + ", totalBytes=" + totalBytes + "}";
    }
}
