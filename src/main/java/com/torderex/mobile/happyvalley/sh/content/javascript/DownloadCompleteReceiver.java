/*
 * Waits for a DownloadManager completion broadcast and checks that it belongs to the expected URL.
 * It then stops listening, and on success opens the package installer on the downloaded file. The
 * activity supplies the system service, the receiver registration and the external files
 * directory.
 */
package com.torderex.mobile.happyvalley.sh.content.javascript;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

import java.io.File;

// 下载完成的监听器：JS通过downLoadAPK下载的安装包下载成功后，打开安装界面
public class DownloadCompleteReceiver extends BroadcastReceiver {
    private BaseActivity activity;
    private String url;
    private String filename;

    public DownloadCompleteReceiver(BaseActivity activity, String url, String filename) {
        this.activity = activity;
        this.url = url;
        this.filename = filename;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives -1, which matches no download, so moveToFirst fails and the
        // broadcast is ignored.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        try {
            // 只处理本次下载的文件
            if (!cursor.moveToFirst() || !url.equals(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)))) {
                return;
            }
            // Unregistering comes before the status check, so a failed download also ends
            // listening.
            activity.unregisterReceiver(this);
            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL) {
                return;
            }
        } finally {
            cursor.close();
        }
        // The path is rebuilt from filename, not read from the query, so the file must have been
        // saved under exactly this name at the root of the external files directory.
        File apk = new File(activity.getExternalFilesDir(null), filename);
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(install);
    }
}
