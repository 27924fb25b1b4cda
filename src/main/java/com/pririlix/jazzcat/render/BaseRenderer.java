package com.pririlix.jazzcat.render;

import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.rbgrn.android.glwallpaperservice.GLEngine;

/**
 * The GL renderer a wallpaper engine draws through. It hands the engine's surface, frame, offset,
 * preference and touch calls to its delegate, each frame with the last surface size.
 */
public class BaseRenderer implements GLSurfaceView.Renderer, RendererHost {
    private final GLEngine engine;
    private RendererDelegate delegate;
    private int width;
    private int height;
    private boolean animated;

    public BaseRenderer(GLEngine engine) {
        this.engine = engine;
    }

    public final void setRenderer(RendererDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Puts the host in its starting state: animated, with no surface yet.
     */
    public final void initialize() {
        animated = true;
        width = 0;
        height = 0;
    }

    @Override
    public final void setAnimated(boolean animated) {
        this.animated = animated;
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        delegate.onSurfaceChanged(width, height, gl, engine);
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        delegate.drawFrame(gl, width, height);
    }

    public final void release() {
        delegate.unloadResources();
    }

    public final void onOffsetChanged(float offset) {
        delegate.setOffset(offset);
    }

    public final void onPreferencesChanged(SharedPreferences preferences, String key) {
        delegate.applyPreferences(preferences, key);
    }

    public final void onTouch(MotionEvent event) {
        delegate.handleTouch(event);
    }
}
