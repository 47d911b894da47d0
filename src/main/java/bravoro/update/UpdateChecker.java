/*
 * Runs the online update flow for the host app. Construction starts a background thread that
 * fetches a JSON version file keyed by package name. If that version exceeds the installed one, it
 * posts an update prompt to the UI thread. The prompt's listeners, the download task and the
 * handler all share this object's package-private fields: context, APK name, download URL,
 * dialogs, progress bar, percentage and cancel flag.
 */
package bravoro.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.ProgressBar;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateChecker {

    /*
     * 实现在线更新采用如下方式：
     * 
     * 1. 检查在线配置路径下面是否有文件更新
     * 2. 下载apk
     * 3. 拉起安装流程
     */

    final Runnable downloadTask = new DownloadRunnable(this);
    /**
     * The handler binds to the looper of the thread that constructs this object. Construction must
     * therefore happen on a thread with a looper, normally the UI thread where the dialogs appear.
     */
    final Handler handler = new UpdateHandler(this);

    /**
     * Must be an Activity, because the posted prompt casts it to check isFinishing.
     */
    final Context context;
    private final String packageName;
    /**
     * For package a.b the name is a.b.apk; the same name is used to save the download and to find
     * it for installing.
     */
    final String apkName;

    private Dialog updateDialog;
    Dialog progressDialog;

    ProgressBar progressBar;

    Thread downloadThread;

    /**
     * Written by the checker thread before the prompt is posted, and read later by the download
     * thread.
     */
    String downloadUrl;

    /**
     * Percentage written by the download thread and read by the handler when message 1 arrives.
     */
    int progress;
    /**
     * Raised by the progress dialog's cancel button and polled by the download loop.
     */
    boolean cancelled = false;

    public UpdateChecker(final Context context) {
        super();

        this.context = context;
        packageName = context.getPackageName();
        apkName = packageName + ".apk";

        // 在后台线程检查版本，对话框回到界面线程显示
        new Thread() {
            @Override
            public void run() {
                try {
                    // Blocks this background thread until the version file arrives; null means the
                    // server answered with a status other than 200.
                    final String ver = StreamUtils
                            .fetchText(String.format(ONLINE_VERSION_PATTERN,
                                    packageName));

                    if (ver != null) {
                        final JSONObject versionInfo = new JSONObject(ver);
                        // A missing version or url key throws JSONException, which is reported and
                        // ends the check without a prompt.
                        final int version = versionInfo.getInt(VERSION_CODE);
                        // The comparison is strict: an online 12 against an installed 12 shows
                        // nothing, while 13 shows the prompt.
                        if (version > DeviceInfo.getVersionCode(context)) {
                            downloadUrl = versionInfo.getString(DOWNLOAD_URL);
                            // Dialogs must be built on the handler's thread, not on this worker.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 检查期间界面已关闭则不再显示
                                    if (((Activity) context).isFinishing()) {
                                        return;
                                    }
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(
                                            context);
                                    builder.setTitle("软件版本更新");
                                    builder.setMessage("有最新的软件包哦，亲快下载吧~");

                                    builder.setPositiveButton("下载", new DownloadClickListener(
                                            UpdateChecker.this));

                                    builder.setNegativeButton("以后再说",
                                            new DismissClickListener(UpdateChecker.this));

                                    updateDialog = builder.create();

                                    // 直接显示升级对话框
                                    updateDialog.show();
                                }
                            });
                        }
                    }
                } catch (final ClientProtocolException e) {
                    // Every failure is only reported, so the user sees no prompt and no error.
                    ErrorReporter.report(e);
                } catch (final IOException e) {
                    ErrorReporter.report(e);
                } catch (final InterruptedException e) {
                    ErrorReporter.report(e);
                } catch (final ExecutionException e) {
                    ErrorReporter.report(e);
                } catch (final JSONException e) {
                    ErrorReporter.report(e);
                }
            }
        }.start();
    }

    /**
     * %s receives the package name, which gives each app its own version file.
     */
    private static final String ONLINE_VERSION_PATTERN = "http://assets.vendor.example/update/"
            + "%s" + "/version.json";

    private static final String VERSION_CODE = "version";
    private static final String DOWNLOAD_URL = "url";
}
