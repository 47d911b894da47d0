/*
 * Robolectric tests for the update flow, run against the app host that AppHost's `launch` starts.
 * Launching starts an update check whose result arrives as an offer dialog. Its positive button
 * starts a download shown in a progress dialog, and the installer is opened only when signatures
 * match. Most tests share `offer()` and the static Robolectric dialog, toast and package-manager
 * state. `downloadSignedWith` must set up package info before `launch()`.
 */
package bravoro.update;

import static bravoro.media.player.AppHost.app;
import static bravoro.media.player.AppHost.await;
import static bravoro.media.player.AppHost.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.ProgressBar;

import bravoro.apps.finance.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    private static final String PACKAGE = "bravoro.apps.finance";

    /**
     * The check finishes off the UI thread, so this polls until any dialog exists and then takes
     * the newest one.
     */
    private static AlertDialog offer() throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The installed app signed with "0a0b", the downloaded package with the given signature; returns
     * the intent the app started once the download is done.
     */
    private static Intent downloadSignedWith(String signature) throws Exception {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        // The installed package gets signature "0a0b" so there is a reference to compare the
        // downloaded archive against.
        pm.getInternalMutablePackageInfo(PACKAGE).signatures = new Signature[] {new Signature("0a0b")};
        File apk = app().getFileStreamPath(PACKAGE + ".apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = PACKAGE;
        archive.signatures = new Signature[] {new Signature(signature)};
        // The archive info is registered at the file path the download writes to, so the signature
        // that is read comes from this `PackageInfo`.
        pm.setPackageArchiveInfo(apk.getPath(), archive);
        launch();

        AlertDialog offer = offer();
        assertEquals("有最新的软件包哦，亲快下载吧~", shadowOf(offer).getMessage());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Draining the main looper runs the click's posted work, so the offer is dismissed and the
        // progress dialog exists before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isShowing());

        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        ProgressBar bar = (ProgressBar) progress.findViewById(R.id.progress);
        // Once the bar passes 90, the short sleep and looper drain let the last work posted after
        // the download run before the file and started activity are checked.
        await(() -> bar.getProgress() > 90);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The saved file must match the stub package under stubs/www/update byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/www/update", PACKAGE, PACKAGE + ".apk")),
                Files.readAllBytes(apk.toPath()));
        // This is null when no activity was started, which the signature-mismatch test asserts.
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void higherVersionDownloadsAndOpensInstallerForMatchingSignatures() throws Exception {
        Intent installer = downloadSignedWith("0a0b");
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(UpdateHandler.MIME_PACK, installer.getType());
        assertEquals("file://" + app().getFileStreamPath(PACKAGE + ".apk"), installer.getDataString());
    }

    @Test
    public void otherSignaturesOpenNoInstaller() throws Exception {
        // Signature "0c0d" differs from the installed "0a0b", so no installer activity may be
        // started.
        assertNull(downloadSignedWith("0c0d"));
    }

    @Test
    public void laterDismissesWithoutDownloading() throws Exception {
        launch();
        AlertDialog offer = offer();
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(offer.isShowing());
        // The latest dialog is still the offer, which shows that no progress dialog was ever
        // created.
        assertEquals(offer, ShadowDialog.getLatestDialog());
        assertFalse(app().getFileStreamPath(PACKAGE + ".apk").exists());
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        // With the installed versionCode raised to 2, the check must find nothing newer and show
        // no dialog.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(PACKAGE).versionCode = 2;
        launch();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void checkLeavesUiThreadFreeAndFailedDownloadSaysSo() throws Exception {
        UpdateChecker checker = new UpdateChecker(Robolectric.buildActivity(Activity.class).setup().get());
        // No dialog exists right after the constructor returns, so the check does not block the
        // calling thread.
        assertNull(ShadowDialog.getLatestDialog());
        AlertDialog offer = offer();
        // The URL is swapped after the offer appears but before the click, so only the download
        // fails.
        checker.downloadUrl = "http://assets.vendor.example/update/missing.apk";
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(offer, progress);
        await(() -> !progress.isShowing());
        assertEquals("下载失败，请检查网络!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceInfoGivesMacAndDeviceId() throws Exception {
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        JSONObject info = new JSONObject(DeviceInfo.getDeviceInfo(app()));
        assertTrue(info.has("mac"));
        // Once phone-state permission is granted, the test expects `device_id` to equal the MAC
        // value.
        assertEquals(info.getString("mac"), info.getString("device_id"));
    }
}
