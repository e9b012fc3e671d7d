/*
 * Handles download-completion broadcasts by matching the broadcast's download id against a
 * reference saved in preferences, resolving the finished file's Uri only on a match, passing it to
 * the onCompleted hook and then deleting the saved reference.
 */
package com.eldero.csihelper.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.eldero.csihelper.util.SPUtil;

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SPUtil.init(context);
        long reference = intent.getLongExtra(
                DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        // The default of 0 makes ids with no saved entry fail the match, and an intent lacking the
        // extra yields -1, which also fails.
        long locRef = SPUtil.getLong("download_",
                "downloadReference_" + reference, 0);

        if (locRef == reference) {
            DownloadManager downloadManager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = downloadManager.getUriForDownloadedFile(reference);

            onCompleted(locRef, uri);
            SPUtil.clear("download_", "downloadReference_" + reference);
        }
    }

    protected void onCompleted(long id, Uri fileUri) {
    }
}
