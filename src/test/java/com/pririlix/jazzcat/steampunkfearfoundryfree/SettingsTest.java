/*
 * Opens the preferences activity and checks its rows: the frame-rate list in row 0, the more and
 * rate links in rows 1 and 2, and eight links to other wallpapers in rows 3 to 10, each with its
 * own background. The frame-rate test runs a wallpaper engine beside the screen and times its
 * redraws, to show that a choice saved here paces the engine's next surface setup. tap clicks a
 * row, runs the main looper and returns the activity it started.
 */
package com.pririlix.jazzcat.steampunkfearfoundryfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pririlix.jazzcat.common.LinkPreferenceBiomechanicalBog;
import com.pririlix.jazzcat.common.LinkPreferenceUndeadPharaoh;

import net.rbgrn.android.glwallpaperservice.GLEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private LiveWallpaperPreferences screen;
    private ListView list;

    @Before
    public void open() {
        screen = Robolectric.setupActivity(LiveWallpaperPreferences.class);
        list = screen.getListView();
    }

    private Intent tap(int row) {
        shadowOf(list).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Row 0 opens the list's choice dialog; clicking an entry stores its value, and the idle lets
     * the dialog finish.
     */
    private void chooseFrameRate(int entry) {
        tap(0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertOpens(int row, int link) {
        Intent intent = tap(row);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(screen.getString(link), intent.getDataString());
    }

    @Test
    public void screenListsTheFrameRateAndTheLinks() {
        ListAdapter rows = list.getAdapter();
        // One frame-rate row, two store links and eight common links.
        assertEquals(11, rows.getCount());
        ListPreference fps = (ListPreference) rows.getItem(0);
        assertEquals("fps_setting", fps.getKey());
        // Seven rates are on offer; the test below uses entries 0, 1 and 6.
        assertEquals(7, fps.getEntryValues().length);
        assertTrue(rows.getItem(1) instanceof LinkPreference);
        assertTrue(rows.getItem(2) instanceof RatePreference);
        assertTrue(rows.getItem(3) instanceof LinkPreferenceBiomechanicalBog);
        assertTrue(rows.getItem(10) instanceof LinkPreferenceUndeadPharaoh);
    }

    @Test
    public void chosenFrameRatePacesTheRunningWallpaper() {
        // onSurfaceCreated marks the surface as present; without it, redraws draw no frame.
        GLEngine engine = (GLEngine) Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        engine.onSurfaceCreated(null);
        // The screen saves to this file, and the test reads it and writes an invalid value into it
        // directly.
        SharedPreferences stored = screen.getSharedPreferences("preferences", 0);

        chooseFrameRate(1);
        assertEquals(screen.getString(R.string.val_v2_fps_45), stored.getString("fps_setting", null));
        // At 45 frames a second a frame lasts about 22 ms, so one paced frame takes at least 20.
        assertTrue(framesMillis(engine, 1) >= 20);
        chooseFrameRate(6);
        // Entry 6 holds a frame to at least 95 ms, as the fallback below does.
        assertTrue(framesMillis(engine, 1) >= 95);
        // A value that names no option keeps 10 frames a second.
        stored.edit().putString("fps_setting", "bogus").commit();
        assertTrue(framesMillis(engine, 1) >= 95);
        chooseFrameRate(0);
        // Entry 0 lets three frames pass in under 90 ms, less than a single frame at entry 6.
        assertTrue(framesMillis(engine, 3) < 90);
    }

    // Sets the surface up again, which starts the pacing afresh, and times the frames that follow.
    private static long framesMillis(GLEngine engine, int frames) {
        engine.onSurfaceChanged(null, PixelFormat.RGBA_8888, 1080, 1920);
        long start = System.nanoTime();
        for (int k = 0; k < frames; k++) {
            engine.onSurfaceRedrawNeeded(null);
        }
        // This is wall time in milliseconds, so the bounds above are one-sided to allow for a slow
        // machine.
        return (System.nanoTime() - start) / 1000000;
    }

    @Test
    public void moreAndRateOpenTheirStorePages() {
        assertOpens(1, R.string.link_market_more);
        assertOpens(2, R.string.link_market_rate);
    }

    @Test
    public void eachCommonEntryShowsItsBackgroundAndOpensItsLink() {
        int[] links = {R.string.link_biomechanical_bog, R.string.link_biomechanical_droid,
                R.string.link_biomechanical_skull, R.string.link_mystical_skull, R.string.link_steampunk_droid,
                R.string.link_steampunk_skull, R.string.link_steampunk_skull_clock, R.string.link_undead_pharaoh};
        int[] backgrounds = {R.drawable.biomechanical_bog, R.drawable.biomechanical_droid,
                R.drawable.biomechanical_skull, R.drawable.mystical_skull, R.drawable.steampunk_droid,
                R.drawable.steampunk_skull, R.drawable.steampunk_skull_clock, R.drawable.undead_pharaoh};
        for (int k = 0; k < links.length; k++) {
            // The common entries come after the frame-rate, more and rate rows.
            int row = 3 + k;
            // Asks the adapter for the row's view as the list would, and expects its background to
            // come from the entry's own drawable.
            assertEquals(backgrounds[k],
                    shadowOf(list.getAdapter().getView(row, null, list).getBackground()).getCreatedFromResId());
            assertOpens(row, links[k]);
        }
    }
}
