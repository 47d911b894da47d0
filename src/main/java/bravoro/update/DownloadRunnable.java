/*
 * Downloads the APK from the owner's URL into the app's files area under the owner's APK name. It
 * reports through the owner's handler: message 1 after every read for progress, 2 when the stream
 * ends, and 3 on a URL or I/O failure.
 */
package bravoro.update;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class DownloadRunnable implements Runnable {

    final UpdateChecker owner;

    DownloadRunnable(final UpdateChecker owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            final URL url = new URL(owner.downloadUrl);
            final HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            conn.connect();
            final int length = conn.getContentLength();
            final InputStream is = conn
                    .getInputStream();

            // 默认文件名称是android手机包名.apk
            final FileOutputStream fos = owner.context.openFileOutput(owner.apkName,
                    Context.MODE_WORLD_READABLE);

            int count = 0;
            final byte buf[] = new byte[1024];

            // The loop also ends when the cancel button sets the flag. In that case no completion
            // message is sent, so installation never starts.
            do {
                final int numread = is.read(buf);
                // read returns -1 at end of stream, and max keeps that from lowering the count.
                // For example, 512 of 2048 bytes gives progress 25.
                count += Math.max(numread, 0);
                // 更新进度条
                owner.progress = (int) (((float) count / length) * 100);
                // 更新进度
                owner.handler.sendEmptyMessage(1);
                // A read of zero or fewer bytes is treated as completion: message 2 is sent and
                // the loop is left.
                if (numread > 0) {
                    fos.write(buf, 0, numread);
                } else {
                    // 下载完成
                    // 告之上级完成事件
                    owner.handler.sendEmptyMessage(2);
                    break;
                }
            } while (!owner.cancelled);

            fos.close();
            is.close();
        } catch (final MalformedURLException e) {
            e.printStackTrace();
            owner.handler.sendEmptyMessage(3);
        } catch (final IOException e) {
            e.printStackTrace();
            owner.handler.sendEmptyMessage(3);
        }
    }
}
