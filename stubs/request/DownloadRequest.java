// Stand-in for the download library ResourceDownloader uses, which can't be had here: one download, run over HTTP on its own thread into a temporary file that is renamed when complete.
package request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import download.DownloadCompleteListener;
import download.DownloadError;
import download.DownloadListener;
import download.DownloadProgress;
import download.DownloadService;
import download.DownloadStatus;

public class DownloadRequest {
    private final String url, dirPath, fileName;
    private final int id;
    private DownloadListener progressListener;

    public DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.id = getId(url, dirPath, fileName);
    }

    public static int getId(String url, String dirPath, String fileName) {
        return (url + File.separator + dirPath + File.separator + fileName).hashCode();
    }

    public int getDownloadId() {
        return id;
    }

    public DownloadRequest setOnProgressListener(DownloadListener listener) {
        this.progressListener = listener;
        return this;
    }

    public int start(final DownloadCompleteListener listener) {
        DownloadService.setStatus(id, DownloadStatus.QUEUED);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch();
                    DownloadService.setStatus(id, DownloadStatus.COMPLETED);
                    DownloadService.deliver(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadComplete();
                        }
                    });
                } catch (final Exception e) {
                    DownloadService.setStatus(id, DownloadStatus.FAILED);
                    DownloadService.deliver(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new DownloadError(e));
                        }
                    });
                }
            }
        }, "download-" + fileName);
        thread.setDaemon(true);
        thread.start();
        return id;
    }

    private void fetch() throws IOException {
        DownloadService.setStatus(id, DownloadStatus.RUNNING);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            final long total = connection.getContentLengthLong();
            File dir = new File(dirPath);
            dir.mkdirs();
            File temp = new File(dir, fileName + ".temp");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    progress(done, total);
                }
            } finally {
                out.close();
                in.close();
            }
            File target = new File(dir, fileName);
            if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                throw new IOException("cannot move " + temp + " to " + target);
            }
        } finally {
            connection.disconnect();
        }
    }

    private void progress(long current, long total) {
        final DownloadListener listener = progressListener;
        if (listener == null) {
            return;
        }
        final DownloadProgress progress = new DownloadProgress(current, total);
        DownloadService.deliver(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(progress);
            }
        });
    }
}
