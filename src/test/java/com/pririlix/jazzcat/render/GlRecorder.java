package com.pririlix.jazzcat.render;

import android.opengl.GLSurfaceView;

import com.pririlix.jazzcat.steampunkfearfoundryfree.LiveWallpaperService;
import com.pririlix.jazzcat.steampunkfearfoundryfree.R;

import net.rbgrn.android.glwallpaperservice.GLEngine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws through the GL stand-in of the wallpaper engine's stub and reads back what it was asked.
 */
public final class GlRecorder implements GLSurfaceView.Renderer {
    public final GLEngine engine = new GLEngine(Robolectric.setupService(LiveWallpaperService.class));
    public GL10 gl;
    private Runnable drawing;

    public GlRecorder() {
        engine.setRenderer(this);
        engine.startRendering();
        engine.onSurfaceCreated(null);
    }

    /** Runs the drawing as one frame; gives the vertex floats of each GL draw it made. */
    public List<float[]> frame(Runnable drawing) {
        this.drawing = drawing;
        engine.onSurfaceRedrawNeeded(null);
        return engine.vertices;
    }

    /** A batch over map_green whose sprite k stands at x 20k, 10 pixels square, so a quad's u tells its sprite. */
    public SpriteBatch atlas() throws TextureException {
        SpriteBatch batch = new SpriteBatch();
        for (int k = 0; k < 53; k++) {
            batch.addSprite(new Sprite(20 * k, 0, 10, 10));
        }
        batch.load(gl, RuntimeEnvironment.getApplication(), R.drawable.map_green);
        return batch;
    }

    /** The sprite that a quad drawn from atlas() shows. */
    public static int sprite(float[] quad) {
        return Math.round(quad[6] * 2048 / 20);
    }

    /** Splits the draws' vertex floats into quads of 32: four vertices of x, y, red, green, blue, alpha, u, v. */
    public static List<float[]> quads(List<float[]> draws) {
        List<float[]> quads = new ArrayList<float[]>();
        for (float[] vertices : draws) {
            for (int at = 0; at < vertices.length; at += 32) {
                quads.add(Arrays.copyOfRange(vertices, at, at + 32));
            }
        }
        return quads;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        this.gl = gl;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        drawing.run();
    }
}
