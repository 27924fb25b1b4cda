/*
 * The printed lines form a log to read. After the launcher dialog, the test builds the wallpaper
 * engine as the system would, and creates and sizes a 1080 by 1920 portrait surface. It then
 * redraws after each input: a page offset, then a touch press, drag and lift. Each print shows
 * engine.frame, which lists the texture binds and draw index counts of the latest call.
 */
package com.pririlix.jazzcat.steampunkfearfoundryfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.view.MotionEvent;

import net.rbgrn.android.glwallpaperservice.GLEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, doing the host's part as Android would, and prints what it
 * shows: the launcher dialog, then the wallpaper's frames. The README's start command runs it; it
 * asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Robolectric.setupActivity(LiveWallpaperActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("Dialog: " + shadowOf(dialog).getTitle()
                + " [" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText()
                + "] [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");

        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        GLEngine engine = (GLEngine) service.onCreateEngine();
        // The created surface must come first, because only then do redraws draw a frame.
        engine.onSurfaceCreated(null);
        engine.onSurfaceChanged(null, PixelFormat.RGBA_8888, 1080, 1920);
        // Before any redraw, the list holds what setting up the surface asked of GL, such as the
        // texture bind.
        System.out.println("Surface 1080x1920: " + engine.frame);
        frame(engine, 1);
        // A page offset of a quarter with a step of 0.25, and an x pixel offset of 270, a quarter
        // of the 1080 width.
        engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, 270, 0);
        frame(engine, 2);
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 540, 960, 0));
        frame(engine, 3);
        // The move drags 270 pixels to the right, a quarter of the surface width.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 810, 960, 0));
        frame(engine, 4);
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 810, 960, 0));
        frame(engine, 5);
    }

    private static void frame(GLEngine engine, int number) {
        engine.onSurfaceRedrawNeeded(null);
        System.out.println("Frame " + number + ": " + engine.frame);
    }
}
