package com.pririlix.jazzcat.render;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import net.rbgrn.android.glwallpaperservice.GLEngine;

/**
 * The scene a BaseRenderer draws: it gets the engine's surface, frame, offset, preference and
 * touch calls.
 */
public interface RendererDelegate {
    void unloadResources();

    void setOffset(float offset);

    void setupSurface(int width, int height, GL10 gl);

    void onSurfaceChanged(int width, int height, GL10 gl, GLEngine host);

    void applyPreferences(SharedPreferences preferences, String key);

    void handleTouch(MotionEvent event);

    void drawFrame(GL10 gl, int width, int height);
}
