/*
 * Installs the pack bundled in the app's assets into the game's folders on external storage, then
 * asks the user to rate the app. A click starts a background thread that checks the type_of_app
 * string: a map is copied into the worlds folder, and anything else copies a behavior pack and a
 * resource pack. Each copy writes the asset zip into its target folder, and unzipTo extracts it
 * into a folder of the same name and then deletes the zip. When that thread ends, whether or not
 * it failed, the rate dialog is posted to the UI thread. Declining leads to a second prompt that
 * can open the store page.
 */
package com.test.mod;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class InstallationActivity extends Activity {

    public final String worldsFolderName = "minecraftWorlds";
    public final String behaviorFolderName = "behavior_packs";
    public final String resourceFolderName = "resource_packs";

    /**
     * Root shared by all three target folders; it ends with a slash so a folder name can be
     * appended directly, as in gamesPath + worldsFolderName + "/" + name.
     */
    public final String gamesPath = Environment.getExternalStorageDirectory() + "/games/com.mojang/";
    public final String zipExtension = ".zip";

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installation);
        Appodeal.show(this, 64);
        Appodeal.setMrecViewId(R.id.appodealMrecView);
        Appodeal.show(this, 256);
        // This ad is shown only if it is already loaded; this call does not wait for loading.
        if (Appodeal.isLoaded(3)) {
            Appodeal.show(this, 3);
        }
        applyButtonFont();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Appodeal.onResume(this, 256);
    }


    public void applyButtonFont() {
        Button buttonInstall = findViewById(R.id.buttonInstall);
        Typeface type = Typeface.createFromAsset(getAssets(), "font.ttf");
        buttonInstall.setTypeface(type);
    }

    /**
     * Takes the clicked View, as a layout click handler does, but never reads it; the copy and
     * unzip run on a new thread so file work stays off the UI thread.
     */
    public void onClick(View v) {
        new Thread() {
            public void run() {
                try {
                    if (isMapType()) {
                        installMap();
                    } else {
                        installBehaviorAndResourcePacks();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Dialogs have to be built on the UI thread, so the prompt is posted there;
                    // because it sits in finally, the prompt also appears after a failed install.
                    InstallationActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showRateDialog();
                        }
                    });
                }
            }
        }.start();
    }

    boolean isMapType() {
        // Only the exact string TYPE_MAP selects a map install; any other value installs the two
        // packs.
        return getResources().getString(R.string.type_of_app).equals("TYPE_MAP");
    }

    public void installMap() throws IOException {
        // unzipTo must read the path that copyAssetPack wrote: both resolve to
        // gamesPath/minecraftWorlds/<map_name>.zip, and extraction goes to the same folder name
        // without .zip.
        copyAssetPack(getString(R.string.map_name) + zipExtension, "map");
        unzipTo(new File(gamesPath + worldsFolderName + "/" + getString(R.string.map_name) + zipExtension), new File(gamesPath + worldsFolderName + "/" + getString(R.string.map_name)));
    }

    public void installBehaviorAndResourcePacks() throws IOException {
        // Both packs are copied before either one is unzipped. If unzipping the behavior pack
        // throws, the resource pack is never extracted and its zip stays on disk.
        copyAssetPack(getString(R.string.beh_name) + zipExtension, "beh");
        copyAssetPack(getString(R.string.res_name) + zipExtension, "res");
        unzipTo(new File(gamesPath + behaviorFolderName + "/" + getString(R.string.beh_name) + zipExtension), new File(gamesPath + behaviorFolderName + "/" + getString(R.string.beh_name)));
        unzipTo(new File(gamesPath + resourceFolderName + "/" + getString(R.string.res_name) + zipExtension), new File(gamesPath + resourceFolderName + "/" + getString(R.string.res_name)));
    }

    public void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) below means this dialog closes only through one of its two buttons.
        builder.setPositiveButton(R.string.alertDialogRate, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                final Random r = new Random();
                // In Java the remainder of a negative int is negative, so abs keeps the index in
                // 0..3. For example, nextInt() = -7 gives -7 % 4 = -3, abs gives 3, and that
                // selects bonusNo 4.
                int i = r.nextInt();

                // pick one of the four bonuses
                i = Math.abs(i % 4);


                final Intent intent = new Intent(InstallationActivity.this, BonusActivity.class);

                // Maps index 0..3 to bonusNo 1..4, the same extra that MainActivity's bonus
                // buttons send to BonusActivity.
                switch (i) {
                    case 0:
                        intent.putExtra("bonusNo", 1);
                        break;
                    case 1:
                        intent.putExtra("bonusNo", 2);
                        break;
                    case 2:
                        intent.putExtra("bonusNo", 3);
                        break;
                    case 3:
                        intent.putExtra("bonusNo", 4);
                        break;
                }

                startActivity(intent);

            }
        }).setNegativeButton(R.string.alertDialogLater, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int id) {
                Toast.makeText(getApplicationContext(), getString(R.string.bye),
                        Toast.LENGTH_SHORT).show();
                // Declining leads to the second prompt rather than ending the flow; only that
                // second prompt offers the store page.
                showRateAgainDialog();
            }
        }).setMessage(R.string.alertDialogMessage)
                .setCancelable(false).create().show();

    }

    public void showRateAgainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this);
        builder.setPositiveButton(R.string.alertDialogRateRate,
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            final DialogInterface dialog, int id) {
                        openStorePage();
                    }
                });
        builder.setNegativeButton(R.string.alertDialogLaterRate,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        Toast.makeText(getApplicationContext(), getString(R.string.bye),
                                Toast.LENGTH_SHORT).show();
                        // Closes the second prompt after the goodbye toast; with cancelable set to
                        // false, the buttons are the only way out.
                        dialog.cancel();
                    }
                });
        builder.setMessage(R.string.alertDialogMessageRate)
                .setCancelable(false).create().show();
    }

    /**
     * Reads the whole asset into memory, then writes it under the folder that location picks,
     * creating that folder if the game has not yet. Only "map", "beh" and "res" pick a folder.
     * IOExceptions are printed, not thrown, so callers carry on regardless.
     */
    public void copyAssetPack(String filename, String location) {
        AssetManager assetManager = getAssets();
        InputStream in = null;
        FileOutputStream out = null;
        byte[] buffer = null;
        try {
            in = assetManager.open(filename);
            buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        File outFile = new File("");

        // The written file keeps the asset's name, so a beh asset X.zip lands at
        // gamesPath/behavior_packs/X.zip. That is the path installBehaviorAndResourcePacks passes
        // to unzipTo.
        switch (location) {
            case "map":
                outFile = new File(gamesPath + worldsFolderName, filename);
                break;
            case "beh":
                outFile = new File(gamesPath + behaviorFolderName, filename);
                break;
            case "res":
                outFile = new File(gamesPath + resourceFolderName, filename);
                break;
        }
        outFile.getParentFile().mkdirs();
        try {
            out = new FileOutputStream(outFile);
            out.write(buffer);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // out stays null when the stream could not be opened, so close is tried only on a
            // stream that was opened.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Extracts every entry of fromFile beneath toDirctory, streams each file through an 8 KB
     * buffer, and finally deletes fromFile.
     */
    public void unzipTo(File fromFile, File toDirctory) throws IOException {
        ZipInputStream inputStream = new ZipInputStream(new BufferedInputStream(
                new FileInputStream(fromFile)));
        try {
            // The canonical form resolves .. and symbolic links, so the check below compares real
            // locations.
            final String basePath = toDirctory.getCanonicalPath();
            ZipEntry zipEntry;
            while ((zipEntry = inputStream.getNextEntry()) != null) {

                final byte buffer[] = new byte[8192];
                final File file = new File(toDirctory, zipEntry.getName());
                final String filePath = file.getCanonicalPath();
                // An entry is kept only if it resolves to the target itself or to somewhere
                // beneath it. With target /g/w/m, entry a/b.txt gives /g/w/m/a/b.txt and passes,
                // while ../x gives /g/w/x and throws. Appending the separator stops a sibling such
                // as /g/w/m2 from matching the /g/w/m prefix.
                if (!filePath.equals(basePath)
                        && !filePath.startsWith(basePath + File.separator)) {
                    throw new IOException("Zip entry outside target directory: "
                            + zipEntry.getName());
                }

                // A directory entry needs itself created; a file entry needs its parent created,
                // so files still extract when the zip has no separate directory entries.
                final File dir = zipEntry.isDirectory() ? file : file
                        .getParentFile();

                // mkdirs is tried only when the folder is missing, and it also creates any missing
                // ancestor folders.
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: "
                            + dir.getAbsolutePath());
                }

                if (zipEntry.isDirectory()) {
                    continue;
                }

                final FileOutputStream outputStream = new FileOutputStream(file);
                try {
                    // read returns data of the current entry only and -1 at that entry's end, so
                    // each output file gets just its own bytes.
                    for (int count = inputStream.read(buffer); count != -1; count = inputStream
                            .read(buffer)) {
                        outputStream.write(buffer, 0, count);
                    }
                } finally {
                    outputStream.close();
                }

            }
        } finally {
            // This runs after success and after any throw, so deleting the zip is attempted even
            // when extraction stopped partway.
            inputStream.close();

            fromFile.delete();
        }
    }

    /**
     * Tries the market: scheme first; if no app handles it, the ActivityNotFoundException leads to
     * the web store page for the same package.
     */
    public void openStorePage() {
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
