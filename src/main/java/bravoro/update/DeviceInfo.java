/*
 * Reads device facts for the host app: the installed version code, and a JSON string holding the
 * Wi-Fi MAC address and a device identifier.
 */
package bravoro.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONObject;

public final class DeviceInfo {

    public static int getVersionCode(final Context context) {
        final PackageManager manager = context.getPackageManager();
        // Stays 0 when the package lookup fails, so any online version above 0 then counts as
        // newer.
        int code = 0;
        try {
            code = manager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            ErrorReporter.report(e);
        }

        return code;
    }

    public static String getDeviceInfo(final Context context) {
        String pdeviceInfo = null;
        // Any failure, such as a missing system service or a SecurityException from the telephony
        // call, is printed and leaves the result null.
        try {
            final JSONObject deviceInfo = new JSONObject();
            final TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            final String device_id = tm.getDeviceId();
            final WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            final String mac = wifi.getConnectionInfo().getMacAddress();
            deviceInfo.put("mac", mac);
            // Identifier falls back in order: telephony device id, then MAC, then the ANDROID_ID
            // setting. For example, no device id and an empty MAC yields ANDROID_ID.
            if (TextUtils.isEmpty(device_id)) {
                deviceInfo.put("device_id",
                        TextUtils.isEmpty(mac) ? Settings.Secure.getString(
                                context.getContentResolver(),
                                Settings.Secure.ANDROID_ID) : mac);
            } else {
                deviceInfo.put("device_id", device_id);
            }
            pdeviceInfo = deviceInfo.toString();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return pdeviceInfo;
    }
}
