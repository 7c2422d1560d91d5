/*
 * Starts an APK download through the system DownloadManager, which then runs on its own. download
 * returns once the request is queued, and the download id from enqueue is not kept.
 */
package com.talvobex.zdl.txdsportshuimin.untils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * APK updater: hands the download to the system DownloadManager.
 */
public class UpdateService {

    /**
     * Used only to obtain the DownloadManager system service.
     */
    private Context context;

    public UpdateService(Context context) {
        this.context = context;
    }

    /**
     * 下载新版本apk到Download目录
     */
    public void download(String url, String fileName) {
        // The file is marked as an Android package archive and saved under fileName in the public
        // Downloads folder. Its notification stays visible while the download runs and after it
        // completes.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }
}
