/*
 * Connects the wallpaper service's engine events to a WallpaperRenderer, which is built with this
 * engine as its host. It listens for changes to the "preferences" file and forwards the x offset,
 * touch events and preference changes to the renderer. The renderer is released when the surface
 * or the engine is destroyed.
 */
package com.pririlix.jazzcat.steampunkfearfoundryfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import net.rbgrn.android.glwallpaperservice.GLEngine;

final class SteampunkWallpaperEngine extends GLEngine
        implements
        OnSharedPreferenceChangeListener {
    
    final LiveWallpaperService service;
    
    private WallpaperRenderer renderer;

    /**
     * The renderer is set before rendering starts. Preferences are then applied once with a null
     * key, so every setting is loaded before any change arrives.
     */
    public SteampunkWallpaperEngine(LiveWallpaperService service, Context context) {
        super(service);
        this.service = service;
        
        renderer = new WallpaperRenderer(context, this);
        setRenderer(renderer);
        startRendering();
        
        SharedPreferences settings = service.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        settings.registerOnSharedPreferenceChangeListener(this);
        onSharedPreferenceChanged(settings, null);
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        service.getSharedPreferences("preferences", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
        // Release also runs in onSurfaceDestroyed, so it can be called more than once per engine.
        renderer.release();
    }
    
    @Override
    public final void onOffsetsChanged(float xOff, float yOff, float wOff, 
            float hOff, int xOffPx, int yOffPx) {
        // Only the horizontal offset is forwarded.
        renderer.onOffsetChanged(xOff);
    }
    
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences settings, 
            String key) {
        renderer.onPreferencesChanged(settings, key);
    }
    
    @Override
    public final void onSurfaceDestroyed(SurfaceHolder holder) {

        // Released before the base class handles the surface's destruction.
        renderer.release();
        
        super.onSurfaceDestroyed(holder);
    }
    
    @Override
    public final void onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        renderer.onTouch(event);
    }
}
