/*
 * Download button of the update prompt: replaces the prompt with a cancellable progress dialog and
 * starts the APK download on a new thread.
 */
package bravoro.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import bravoro.apps.finance.R;

final class DownloadClickListener implements DialogInterface.OnClickListener {

    final UpdateChecker owner;

    DownloadClickListener(final UpdateChecker owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        final AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
        builder.setTitle("软件版本更新");
        final View v = LayoutInflater.from(owner.context).inflate(R.layout.progress,
                null);
        // Stored on the owner before the thread starts, because the handler writes each progress
        // message into this bar.
        owner.progressBar = v.findViewById(R.id.progress);
        builder.setView(v);

        builder.setNegativeButton("取消", new CancelClickListener(owner));

        owner.progressDialog = builder.create();
        owner.progressDialog.show();

        // Step 2. 下载apk
        owner.downloadThread = new Thread(owner.downloadTask);
        // Each click starts a fresh thread that runs the owner's single shared download task.
        owner.downloadThread.start();
    }
}
