/*
 * Main-thread side of the download, turning numbered messages from the download task into UI
 * actions. Message 1 copies the latest percentage to the progress bar. Message 2 opens the saved
 * APK in the package installer, but only if it declares this app's package and carries the same
 * signatures as the installed copy. Message 3 closes the progress dialog and shows a failure
 * toast.
 */
package bravoro.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;

final class UpdateHandler extends Handler {

    final UpdateChecker owner;

    UpdateHandler(final UpdateChecker owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1:
                // Reads the shared field when the message is handled, so several queued messages
                // may show the same latest value.
                owner.progressBar.setProgress(owner.progress);
                break;

            case 2:
                final File file = owner.context.getFileStreamPath(owner.apkName);
                // If the file is missing or the check fails, no installer is started.
                if (file.exists() && matchesInstalledSignature(owner.context, file)) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The file lies in the app's own files directory, and a file URI points the
                    // installer at it.
                    intent.setDataAndType(
                            Uri.parse("file://" + file.toString()),
                            MIME_PACK);
                    owner.context.startActivity(intent);
                }

                break;

            case 3:
                // 下载失败
                owner.progressDialog.dismiss();
                Toast.makeText(owner.context, "下载失败，请检查网络!", Toast.LENGTH_LONG).show();
                break;
        }
    }

    private static boolean matchesInstalledSignature(final Context context, final File file) {
        final PackageManager pm = context.getPackageManager();
        final PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(),
                PackageManager.GET_SIGNATURES);
        // Rejects archives that cannot be parsed, that carry no signatures, or that declare a
        // different package name.
        if (archive == null || archive.signatures == null
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            final PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signatures pairwise in order, so the same set in another
            // order does not match. An installed copy with no signatures never matches.
            return installed.signatures != null && installed.signatures.length > 0
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (final PackageManager.NameNotFoundException e) {
            ErrorReporter.report(e);
            return false;
        }
    }

    public static final String MIME_PACK = "application/vnd.android.package-archive";

}
