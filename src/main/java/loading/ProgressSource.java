package loading;

/**
 * A downloader whose progress a loading bar can show: download(url, filename, path, success,
 * error) fetches url + filename + ".zip" into path, and getProgress() gives the percentage done.
 */
public interface ProgressSource {
    float getProgress();

    void download(String url, String filename, String path, Runnable success, Runnable error);
}
