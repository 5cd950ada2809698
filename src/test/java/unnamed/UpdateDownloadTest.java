/*
 * Drives MainActivity's update flow under Robolectric against StubServer. Most tests set the
 * installed versionName, build MainActivity, wait for the update dialog and click through it; the
 * last two call UpdateManager directly. The download runs on its own thread and posts back to the
 * main looper, so every wait goes through idleUntil, which alternates idling with short sleeps.
 * Checks read the started intents and the latest dialog from Robolectric shadows, and compare the
 * saved APK's bytes with the catalogue file under stubs/data.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import galmevel.btv.MainActivity;
import galmevel.btv.R;
import server.StubServer;

/** From the start's update prompt the update APK is downloaded from the stand-in and handed to the installer; "later" goes on; a failed download offers a retry. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {

    /**
     * Plain Activity used as the Context for settings writes and for UpdateManager in the direct
     * download tests.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The server is started before any activity is built, so requests made while an activity
        // sets up have something to answer them.
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the condition holds (the download thread posts back to it). */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The wait is capped at ten seconds. If the condition never holds, the loop just ends and
        // the assertions that follow report the failure instead of the test hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            // Idle runs the tasks already posted, and the sleep lets the download thread make
            // progress and post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Starts the app as an installed VERSION and waits for the update prompt. */
    private static MainActivity startAs(String version) throws Exception {
        // Writing versionName into the package info makes the app read that string as its
        // installed version. "1.0" and "1.5" lead to different prompts in the tests below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = version;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait ends only on an ExistUpdateDialog, so a dialog of another type shown first does
        // not end it.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ExistUpdateDialog);
        return main;
    }

    @After
    public void releaseEnvironment() {
        // Release runs after every test so that player state set up by one test is gone before the
        // next.
        PlayerEnvironment.release();
    }

    @Test
    public void updateNowAtStartHandsTheDownloadedApkToTheInstaller() throws Exception {
        // Unknown sources are allowed (1), so after the click the APK goes straight to the
        // installer. The next test sets 0 to force the settings detour.
        Settings.Secure.putInt(activity.getContentResolver(), "install_non_market_apps", 1);
        MainActivity main = startAs("1.0");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The activity finishes once it has handed the APK on, so isFinishing marks the end of
        // download plus install.
        idleUntil(() -> main.isFinishing());

        Intent install = shadowOf(main).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(new File(main.getFilesDir(), main.getPackageName() + ".apk"), apk);
        // A byte-for-byte match with the catalogue's 2.0 APK shows that the whole file landed
        // under the expected name.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/catalogue/apk/galmevel-2.0.apk")), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void returnFromTheUnknownSourcesSettingsInstallsTheDownload() throws Exception {
        // Unknown sources are disallowed (0), so the app asks first with an alert whose message is
        // update_message.
        Settings.Secure.putInt(activity.getContentResolver(), "install_non_market_apps", 0);
        MainActivity main = startAs("1.0");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The wait matches on the message text, so it does not stop on some other alert that
        // appears first.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && main.getString(R.string.update_message)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's handler post and start the settings activity before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS, settings.getAction());

        // The install follows even though the result is RESULT_CANCELED.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void laterOnAnUnforcedUpdateGoesOnToTheScreen() throws Exception {
        // Version 1.5 gets a prompt whose cancel button reads updateLater rather than forcing the
        // update.
        MainActivity main = startAs("1.5");
        Button later = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.cancel);
        assertEquals(main.getString(R.string.updateLater), later.getText().toString());
        later.performClick();
        // layout_menu_live existing means the main screen was laid out after the prompt was
        // dismissed.
        idleUntil(() -> main.findViewById(R.id.layout_menu_live) != null);
        assertFalse(main.isFinishing());
        assertNotNull(main.findViewById(R.id.layout_menu_live));
    }

    @Test
    public void failedDownloadShowsTheRetryDialog() throws Exception {
        UpdateManager manager = new UpdateManager(activity);
        // startDownload returns true once the download is under way. The failure for missing.apk
        // only shows later, from the download thread.
        assertTrue(manager.startDownload("http://api.media-app.example/apk/missing.apk"));
        // ProgressDialog is itself an AlertDialog, so the wait skips it to reach the dialog shown
        // after the failure.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.download_failed), shadowOf(dialog).getTitle().toString());
        assertTrue(!manager.downloading);
    }

    @Test
    public void failedDownloadDoesNotHandOnAStalePartialFile() throws Exception {
        java.io.File apk = new java.io.File(activity.getFilesDir(), activity.getPackageName() + ".apk");
        // A three-byte leftover .tmp acts as an interrupted earlier download. The last assertion
        // checks that no .apk was produced from it when the new download fails.
        java.nio.file.Files.write(new java.io.File(apk.getPath() + ".tmp").toPath(), new byte[] {1, 2, 3});
        UpdateManager manager = new UpdateManager(activity);
        assertTrue(manager.startDownload("http://api.media-app.example/apk/missing.apk"));
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        assertEquals(activity.getString(R.string.download_failed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(!apk.exists());
    }
}
