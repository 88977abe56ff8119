// Stand-in for the download library ResourceDownloader uses, which can't be had here: why a download failed.
package download;

public class DownloadError {
    private final Exception exception;

    public DownloadError(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "DownloadError{" + exception + "}";
    }
}
