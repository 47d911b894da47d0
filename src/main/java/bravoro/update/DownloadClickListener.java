package bravoro.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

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
        final UpdateChecker u = owner;
        final AlertDialog.Builder builder = new AlertDialog.Builder(u.context);
        builder.setTitle("软件版本更新");
        final View v = LayoutInflater.from(u.context).inflate(R.layout.progress,
                null);
        u.progressBar = (ProgressBar) v.findViewById(R.id.progress);
        builder.setView(v);

        builder.setNegativeButton("取消", new CancelClickListener(u));

        u.progressDialog = builder.create();
        u.progressDialog.show();

        // Step 2. 下载apk
        u.downloadThread = new Thread(u.downloadTask);
        u.downloadThread.start();
    }
}
