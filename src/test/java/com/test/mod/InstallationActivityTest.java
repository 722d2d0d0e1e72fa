/*
 * Drives InstallationActivity under Robolectric and checks the files it writes under gamesPath and
 * the dialogs, toasts and intents it produces. Map installation runs on a worker thread, so that
 * test polls the main looper until its rate dialog is posted. Pack installation and unzipTo are
 * called directly. Each dialog test clicks a button and then idles the main looper, so the work
 * the click posts, such as a follow-up dialog, has run before the asserts. The store test makes
 * Robolectric refuse intents that nothing resolves, which forces the web fallback.
 */
package com.test.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class InstallationActivityTest {

    private InstallationActivity activity;
    private File games;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(InstallationActivity.class).setup().get();
        // Every folder the tests touch hangs off gamesPath, so the files here are read back to see
        // what the activity wrote.
        games = new File(activity.gamesPath);
    }

    /**
     * The game creates these folders when it first runs.
     */
    private void createGameFolders() {
        for (String folder : new String[]{activity.worldsFolderName,
                activity.behaviorFolderName, activity.resourceFolderName}) {
            // mkdirs returns false when a folder already exists, so this also asserts that the
            // game folders were absent before the test.
            assertTrue(new File(games, folder).mkdirs());
        }
    }

    /**
     * Clicks install, then runs the UI thread until the worker thread has posted the rate dialog.
     */
    private AlertDialog installAndAwaitRateDialog() throws InterruptedException {
        activity.findViewById(R.id.buttonInstall).performClick();
        // A ten-second cap ends the wait if the worker thread never posts the dialog; the method
        // then returns null.
        long deadline = System.currentTimeMillis() + 10000;
        while (ShadowAlertDialog.getLatestAlertDialog() == null
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            // Posts from the worker thread sit in the main looper's queue until idle runs them, so
            // without this the dialog would never appear.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling means the handler's own posts, such as a second dialog or a toast, have happened
        // by the time the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installButtonInstallsTheMapThenAsksToRate() throws Exception {
        // The game has not made its folders yet: installing creates the one it needs.
        AlertDialog dialog = installAndAwaitRateDialog();
        File worlds = new File(games, activity.worldsFolderName);
        assertEquals("Sample Map\n", new String(Files.readAllBytes(
                new File(worlds, "sample_map/levelname.txt").toPath())));
        // The archive must be gone once its contents are extracted.
        assertFalse(new File(worlds, "sample_map.zip").exists());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void installsBehaviorAndResourcePacks() throws IOException {
        createGameFolders();
        // This is called directly on the test thread, so no dialog wait is needed.
        activity.installBehaviorAndResourcePacks();
        assertTrue(new File(games, "behavior_packs/sample_behavior/manifest.json").isFile());
        assertTrue(new File(games, "resource_packs/sample_resources/manifest.json").isFile());
        assertFalse(new File(games, "behavior_packs/sample_behavior.zip").exists());
    }

    @Test
    public void entryOutsideTheTargetAbortsAndTheZipIsDeleted() throws IOException {
        createGameFolders();
        File zip = new File(games, "slip.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry name climbs one level, so unpacking it naively into games/target would
            // write games/outside.txt, which is checked below.
            out.putNextEntry(new ZipEntry("../outside.txt"));
            out.write('x');
        }
        assertThrows(IOException.class, () -> activity.unzipTo(zip, new File(games, "target")));
        assertFalse(new File(games, "outside.txt").exists());
        // unzipTo deletes the archive even when extraction aborts.
        assertFalse(zip.exists());
    }

    @Test
    public void rateOpensARandomBonus() {
        activity.showRateDialog();
        click(AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BonusActivity.class.getName(), intent.getComponent().getClassName());
        int bonusNo = intent.getIntExtra("bonusNo", 0);
        // Only the range 1..4 is checked because the bonus is picked at random.
        assertTrue(bonusNo >= 1 && bonusNo <= 4);
    }

    @Test
    public void laterSaysByeAndAsksAgainWhoseLaterCloses() {
        activity.showRateDialog();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // The first Later shows the bye toast and opens a new dialog with the rate message, rather
        // than closing for good.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.bye), ShadowToast.getTextOfLatestToast());
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        assertEquals(activity.getString(R.string.alertDialogMessageRate),
                shadowOf(second).getMessage().toString());

        click(AlertDialog.BUTTON_NEGATIVE);
        // The second Later also shows a toast, two in all, and closes the dialog it was clicked
        // in.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(second.isShowing());
    }

    @Test
    public void storeRatingOpensTheMarketElseTheWebPage() {
        activity.showRateAgainDialog();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.test.mod",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Nothing handles market:// now, only the web page.
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.test.mod"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // From here on, Robolectric throws ActivityNotFoundException for intents that no
        // registered activity resolves. The market link therefore fails, and only the web page
        // registered above can open.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.showRateAgainDialog();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
