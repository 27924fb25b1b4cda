/*
 * Drives the launcher activity's dialog under Robolectric. The dialog shows at start. Its positive
 * button asks the system to preview this app's live wallpaper. Its negative button opens the
 * preferences and shows the dialog again on their return, and cancelling finishes the activity.
 * The helpers create the activity and take the latest dialog, then click a button and run the main
 * looper so that posted work completes before the checks.
 */
package com.pririlix.jazzcat.steampunkfearfoundryfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private LiveWallpaperActivity activity;

    private AlertDialog launch() {
        activity = Robolectric.setupActivity(LiveWallpaperActivity.class);
        // The dialog is shown while the activity is set up, so it is the latest one Robolectric
        // tracked.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs what the click posted to the main thread before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dialogShowsTitleViewAndButtons() {
        AlertDialog dialog = launch();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
        assertNotNull(dialog.findViewById(R.id.dialog_main));
        assertEquals(activity.getString(R.string.button_settings), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(activity.getString(R.string.button_continue), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void continueOpensThisWallpapersPreviewAndItsResultFinishes() {
        click(launch(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.intent.getAction());
        assertEquals(new ComponentName(activity, LiveWallpaperService.class),
                started.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The activity stays open until the preview's result arrives, and then finishes even on
        // RESULT_CANCELED.
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void continueWithoutAChooserToastsAndFinishes() {
        // With checkActivities on, starting an activity that nothing resolves fails, as on a
        // device with no wallpaper chooser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(launch(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.no_chooser), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsOpensThePreferencesAndTheDialogComesBack() {
        AlertDialog dialog = launch();
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LiveWallpaperPreferences.class.getName(), started.intent.getComponent().getClassName());
        // The preferences start for a result with request code 2; their result, here RESULT_OK,
        // shows the same dialog again instead of finishing.
        assertEquals(2, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cancellingTheDialogFinishes() {
        // Cancel goes through the dialog's cancel path, not a button, and the idle lets its
        // listener run.
        launch().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
