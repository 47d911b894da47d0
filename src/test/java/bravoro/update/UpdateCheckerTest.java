package bravoro.update;

import static bravoro.media.player.AppHost.app;
import static bravoro.media.player.AppHost.await;
import static bravoro.media.player.AppHost.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    private static final String PACKAGE = "bravoro.apps.finance";

    /**
     * The installed app signed with "0a0b", the downloaded package with the given signature; returns
     * the intent the app started once the download is done.
     */
    private static Intent downloadSignedWith(String signature) throws Exception {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.getInternalMutablePackageInfo(PACKAGE).signatures = new Signature[] {new Signature("0a0b")};
        File apk = app().getFileStreamPath(PACKAGE + ".apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = PACKAGE;
        archive.signatures = new Signature[] {new Signature(signature)};
        pm.setPackageArchiveInfo(apk.getPath(), archive);
        launch();

        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("有最新的软件包哦，亲快下载吧~", shadowOf(offer).getMessage());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isShowing());

        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        ProgressBar bar = (ProgressBar) progress.findViewById(R.id.progress);
        await(() -> bar.getProgress() > 90);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/www/update", PACKAGE, PACKAGE + ".apk")),
                Files.readAllBytes(apk.toPath()));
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
        assertNull(downloadSignedWith("0c0d"));
    }

    @Test
    public void laterDismissesWithoutDownloading() throws Exception {
        launch();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(offer.isShowing());
        assertEquals(offer, ShadowDialog.getLatestDialog());
        assertFalse(app().getFileStreamPath(PACKAGE + ".apk").exists());
    }

    @Test
    public void sameVersionOffersNothing() {
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(PACKAGE).versionCode = 2;
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void deviceInfoGivesMacAndDeviceId() throws Exception {
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        JSONObject info = new JSONObject(DeviceInfo.getDeviceInfo(app()));
        assertTrue(info.has("mac"));
        assertEquals(info.getString("mac"), info.getString("device_id"));
    }
}
