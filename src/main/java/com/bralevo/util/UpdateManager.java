package com.bralevo.util;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.bralevo.R;

/**
 * The update prompt: shows the server's release notes and, on "update", hands the download of the new
 * package to the platform's DownloadManager.
 */
public class UpdateManager {

    private final Context context;
    private final String msg;
    private final String url;

    public UpdateManager(Context context, String msg, String url) {
        this.context = context;
        this.msg = msg;
        this.url = url;
    }

    /** @param cancelable whether the user may put the update off ("later"); a forced update may not. */
    public void updatePrompt(boolean cancelable) {
        // The dialog needs an Activity context. When not cancelable, back and outside taps are
        // ignored and "update" is the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                });
        if (cancelable) {
            // A null listener: the button just closes the dialog.
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    private void download() {
        // The file is named after the last path segment of url and saved in the public Downloads
        // folder.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(context.getString(R.string.app_name))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Uri.parse(url).getLastPathSegment());
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // Reports only that the download was queued. The system carries it on, even after the app
        // leaves.
        Toast.makeText(context, "正在下载新版本", Toast.LENGTH_SHORT).show();
    }
}
