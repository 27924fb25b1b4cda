package com.pririlix.jazzcat.steampunkfearfoundryfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.view.MotionEvent;

import com.pririlix.jazzcat.render.GlRecorder;

import net.rbgrn.android.glwallpaperservice.GLEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// Instrumented, the app's classes read System.nanoTime from Robolectric's clock, which stands still,
// so the clock turns nothing between frames, however slowly a machine draws them.
@Config(instrumentedPackages = "com.pririlix.jazzcat")
public class WallpaperTest {
    // Atlas corners of sprites in map_green (2048 pixels square): the stripe, SpinningSceneRenderer's
    // main gear and GearDial's corner gear.
    private static final int[] STRIPE = {1796, 6};
    private static final int[] MAIN_GEAR = {479, 1720};
    private static final int[] CORNER_GEAR = {1359, 4};

    private GLEngine engine;

    @Before
    public void createEngine() {
        engine = (GLEngine) Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
    }

    private void surface(int width, int height) {
        engine.onSurfaceCreated(null);
        engine.onSurfaceChanged(null, PixelFormat.RGBA_8888, width, height);
    }

    private void touch(int action, float x, float y) {
        engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void drag(float dx) {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 100 + dx, 100);
        touch(MotionEvent.ACTION_UP, 100 + dx, 100);
    }

    private void frame() {
        engine.onSurfaceRedrawNeeded(null);
    }

    // The quads of the last frame that show the sprite whose atlas corner is given.
    private List<float[]> quads(int[] corner) {
        List<float[]> found = new ArrayList<float[]>();
        for (float[] quad : GlRecorder.quads(engine.vertices)) {
            if (Math.abs(quad[6] - corner[0] / 2048f) < 1e-6 && Math.abs(quad[7] - corner[1] / 2048f) < 1e-6) {
                found.add(quad);
            }
        }
        return found;
    }

    private static double angle(float[] quad) {
        return Math.toDegrees(Math.atan2(quad[9] - quad[1], quad[8] - quad[0]));
    }

    // How far b is turned from a, in (-180, 180].
    private static double turn(double a, double b) {
        double d = (b - a) % 360;
        return d > 180 ? d - 360 : d <= -180 ? d + 360 : d;
    }

    @Test
    public void drawsTheSceneFromTheAtlasInBothOrientations() {
        surface(1080, 1920);
        assertTrue(engine.frame.contains("bind 1"));
        frame();
        assertTrue(quads(STRIPE).size() >= 1);
        assertEquals(3, quads(MAIN_GEAR).size());
        assertEquals(4, quads(CORNER_GEAR).size());
        surface(1920, 1080);
        frame();
        assertEquals(3, quads(MAIN_GEAR).size());
        assertEquals(4, quads(CORNER_GEAR).size());
        // The new surface keeps the texture and binds it again.
        assertEquals("bind 1", engine.frame.get(0));
    }

    @Test
    public void offsetPansTheLayers() {
        surface(1080, 1920);
        engine.onOffsetsChanged(0f, 0, 0.25f, 0, 0, 0);
        frame();
        assertEquals(0f, quads(STRIPE).get(0)[0], 0.01f);
        engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -540, 0);
        frame();
        assertTrue(quads(STRIPE).get(0)[0] < -100);
    }

    @Test
    public void dragTurnsTheGearsOnlyOnceTheSurfaceIsReady() {
        surface(1080, 1920);
        frame();
        double corner = angle(quads(CORNER_GEAR).get(0));
        double main = angle(quads(MAIN_GEAR).get(0));
        // A quarter of the width is a quarter turn.
        drag(270);
        frame();
        assertEquals(90, turn(corner, angle(quads(CORNER_GEAR).get(0))), 5);
        assertEquals(-90, turn(main, angle(quads(MAIN_GEAR).get(0))), 5);

        engine.onSurfaceDestroyed(null);
        drag(270);
        surface(1080, 1920);
        frame();
        assertEquals(90, turn(corner, angle(quads(CORNER_GEAR).get(0))), 5);
    }

    @Test
    public void lostSurfaceUnloadsAndTheNextOneReloads() {
        surface(1080, 1920);
        frame();
        assertEquals(4, quads(CORNER_GEAR).size());
        engine.onSurfaceDestroyed(null);
        // A new surface that is not set up yet draws nothing.
        engine.onSurfaceCreated(null);
        frame();
        assertTrue(engine.frame.isEmpty());
        engine.onSurfaceChanged(null, PixelFormat.RGBA_8888, 1080, 1920);
        assertTrue(engine.frame.contains("bind 2"));
        frame();
        assertEquals(4, quads(CORNER_GEAR).size());
    }
}
