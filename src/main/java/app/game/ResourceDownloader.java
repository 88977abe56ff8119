/*
 * Downloads a zip of resources, unpacks it into the upload directory and checks the files against
 * an MD5 list before reporting back on the libGDX thread. download queues a DownloadService task
 * whose progress callback updates currentBytes and totalBytes, and getProgress turns these into a
 * percentage. When the download finishes, the archive is unzipped and deleted, and checkFiles
 * decides whether the success or error runnable is posted. The constructor initialises
 * DownloadService with the application context.
 */
package app.game;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import app.activity.ActivityEventManager;
import app.activity.FileHashing;
import app.activity.LineReaderIterable;
import app.solver.GameConfig;

import download.DownloadCompleteListener;
import download.DownloadError;
import download.DownloadListener;
import download.DownloadProgress;
import download.DownloadService;
import download.DownloadStatus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import loading.ProgressSource;

import request.DownloadRequest;

public class ResourceDownloader implements ProgressSource {
    public Activity activity;

    /**
     * Bytes received so far and expected in total, both written by the progress callback and read
     * by getProgress.
     */
    public long currentBytes;

    public long totalBytes;

    @Override
    public float getProgress(){
        // Returns 0 until a total is known, so there is no division by zero. Otherwise 100.f makes
        // the arithmetic floating point: 512 of 2048 bytes gives 25.0.
        if(totalBytes == 0)
            return 0;
        return 100.f * currentBytes / totalBytes;
    }
    public ResourceDownloader(Activity activity){
        this.activity = activity;
        DownloadService.initialize(activity.getApplicationContext());
    }
    @Override
    public void download(String url, String filename, String path,Runnable success, Runnable error){
        System.out.println("dev-start load image:" + GameConfig.baseUrl);
        // zipPath stays relative to local storage because unzip resolves it through
        // Gdx.files.local, so it is built before path gets the absolute prefix. Path themes/ with
        // filename t1 gives themes/t1.zip.
        String zipPath = path + filename + ".zip";
        path = Gdx.files.getLocalStoragePath() + path;
        // Below API 20, every https in the URL is replaced with http.
        if (Build.VERSION.SDK_INT < 20)
            url = url.replace("https", "http");
        System.out.println("dev Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT + " http replace : " + url + filename + ".zip");
        String urlfull = url + filename + ".zip";
        // A download the service already knows under this URL, directory and file name is not
        // queued again, and neither runnable is posted for this call.
        DownloadStatus downloadStatus = DownloadService.getStatus(DownloadRequest.getId(urlfull, path, filename + ".zip"));
        if (downloadStatus != DownloadStatus.UNKNOWN) {
            return;
        }
        // 创建并配置下载任务，然后添加到下载队列中
        DownloadService.download(urlfull, path, filename + ".zip")
                .build()
                .setOnProgressListener(new DownloadListener() {
                    @Override
                    public void onProgress(DownloadProgress downloadProgress) {
                        // 在这里处理下载进度更新事件
                        Log.d("dev : Download", "下载进度: " + downloadProgress.currentBytes + "/" + downloadProgress.totalBytes);
                        currentBytes = downloadProgress.currentBytes;
                        totalBytes = downloadProgress.totalBytes;
                    }
                })
                .start(new DownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        // 在这里处理下载完成事件
                        Log.d("dev : Download", "下载完成");
                        // The theme-loading flag is cleared before unpacking, whether or not the
                        // later check passes.
                        ActivityEventManager.loadingTheme = false;
                        System.out.println("load succes");
                        unzip(zipPath, GameConfig.uploadPath);
                        System.out.println("unzip succes");
                        // checkFiles alone decides the outcome, because unzip only prints its IO
                        // failures. The chosen runnable is posted to the render thread.
                        if(checkFiles()) {
                            System.out.println("checkValid Succes");
                            Gdx.app.postRunnable(success);
                        } else
                            Gdx.app.postRunnable(error);
                    }

                    @Override
                    public void onError(DownloadError downloadError) {
                        // 在这里处理下载错误事件
                        Log.d("dev : Download", "下载出错: " + downloadError.toString());
                        downloadError.getException().printStackTrace();
                        Gdx.app.postRunnable(error);
                    }
                });
    }

    public boolean checkFiles(){
        // md5.txt sits in the base-url folder under the upload path. Each line holds a file path,
        // a tab and the expected MD5 hex string.
        String prePath = GameConfig.uploadPath + GameConfig.baseUrl + "/";
        FileHandle md5File = Gdx.files.local(prePath + "md5.txt");
        if(!md5File.exists()) {
            System.out.println("dev-local file no exists");
            return false;
        }
        // The first missing or mismatching file fails the whole check; an empty list passes.
        for(String s : new LineReaderIterable(md5File)) {
            String[] res = s.split("\t");
            String filePath = res[0], md5Value = res[1];
            // Listed paths are resolved from the local storage root, not from prePath, so entries
            // must carry their full relative path.
            FileHandle fileHandle = Gdx.files.local(filePath);
            if(!fileHandle.exists()) {
                System.out.println("dev-curr file no exists:" + fileHandle.path());
                return false;
            }
            try {
                String md5 = FileHashing.md5Hex(fileHandle.file());
                if(!md5.equals(md5Value)) {
                    System.out.println("dev-curr file md5 error:" + fileHandle.path());
                    return false;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
    public void unzip(String path, String local) {
        try {
            File fromFile = Gdx.files.local(path).file();
            ZipFile zipFile = new ZipFile(fromFile);
            try {
                Enumeration emu = zipFile.entries();
                while (emu.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) emu.nextElement();
                    // 暂时跳过内文件夹
                    InputStream inputStream = zipFile.getInputStream(entry);
                    String filePath = entry.getName();
                    File file = Gdx.files.local(local + filePath).file();
                    if (filePath.endsWith("/"))//判断是否为文件夹，是则跳过
                        continue;
                    // Entries whose canonical path falls outside the target directory are skipped.
                    if (!isWithin(local, file)) {
                        inputStream.close();
                        continue;
                    }
                    // 如果指定文件的目录不存在,则创建之.
                    FileHandle parentFile = Gdx.files.local(local + entry.getName());
                    if (!parentFile.parent().exists()) {
                        parentFile.parent().mkdirs();
                    }
                    //写入文件
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        // Copies in 8 KB chunks until read returns -1.
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = inputStream.read(buf, 0, 8192)) != -1) {
                            fos.write(buf, 0, len);
                        }
                    } finally {
                        fos.close();
                    }
                    inputStream.close();
                }
            } finally {
                zipFile.close();
            }
            // Delete the archive and its parent directories, one level per path segment
            String[] strs = path.split("/");
            if (strs.length > 1) {
                File fLeaf;
                for (int i = strs.length - 1; i >= 0; i--) {
                    fLeaf = fromFile.getParentFile();
                    fromFile.delete();
                    fromFile = fLeaf;
                }
            } else
                fromFile.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private static boolean isWithin(String local, File file) throws IOException {
        // Canonical paths resolve .. segments and links before the prefix test. The added
        // separator makes a base of /data/up match /data/up/a but not /data/upx/a.
        String base = Gdx.files.local(local).file().getCanonicalPath();
        if ((local.isEmpty() || local.endsWith("/")) && !base.endsWith(File.separator))
            base += File.separator;
        return file.getCanonicalPath().startsWith(base);
    }
}
