/*
 * Runs a live wallpaper's OpenGL scene: one SpriteBatch, filled with sprites and a texture from
 * backgroundIds, plus a fixed set of animated effects drawn over it. onSurfaceChanged and
 * setupSurface build or reload the batch and set up 2D GL state, then set drawReady. drawFrame
 * draws nothing until drawReady and texturesLoaded are both true. Each frame it updates every
 * effect, draws them in a fixed order, and may sleep to hold the configured frame rate.
 * applyPreferences fills the shared WallpaperSettings that drawFrame, handleTouch and setOffset
 * read. Touch events pass to three of the effects.
 */
package com.pririlix.jazzcat.steampunkfearfoundryfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.opengl.GLU;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.pririlix.jazzcat.render.SpriteBatch;
import com.pririlix.jazzcat.render.RenderTarget;
import com.pririlix.jazzcat.render.Camera;
import com.pririlix.jazzcat.render.Logger;
import com.pririlix.jazzcat.render.TextureException;
import com.pririlix.jazzcat.render.RendererDelegate;
import com.pririlix.jazzcat.render.RendererHost;
import com.pririlix.jazzcat.steampunkfearfoundryfree.effects.StripeEffect;
import com.pririlix.jazzcat.steampunkfearfoundryfree.effects.Effect;
import com.pririlix.jazzcat.steampunkfearfoundryfree.effects.ParticleRow;
import com.pririlix.jazzcat.steampunkfearfoundryfree.effects.SpinningSceneRenderer;
import com.pririlix.jazzcat.steampunkfearfoundryfree.effects.GearDial;
import com.pririlix.jazzcat.steampunkfearfoundryfree.effects.SnowEffect;
import com.pririlix.jazzcat.steampunkfearfoundryfree.effects.TouchHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import net.rbgrn.android.glwallpaperservice.GLEngine;

public final class SteampunkFoundryRenderer
        implements
        RendererDelegate {
    
    /**
     * Only index 0 is read, as the texture resource that setupSurface loads into the scene batch.
     */
    private static int[] backgroundIds = {R.drawable.map_green};
    
    /**
     * Holds SpriteBatch objects: setupSurface adds the scene batch only when this list is empty,
     * and unloadResources empties it only when rebuildScene is set, so a recreated surface
     * normally reuses the same batches and just reloads their textures.
     */
    private ArrayList drawables = new ArrayList();
    /**
     * Milliseconds from the monotonic nanoTime clock. The effect fields below are created with
     * this first reading; the constructor later takes a fresh one, which those effects do not
     * receive.
     */
    private long lastTime = TimeUnit.MILLISECONDS.convert(System.nanoTime(),
            TimeUnit.NANOSECONDS);
    private float deltaTime;
    private RendererHost host;
    private Logger logger;
    private long frameTime;
    /**
     * False means drawFrame retries reloadTextures and skips drawing, on every frame until a load
     * succeeds.
     */
    private boolean texturesLoaded = false;
    private RenderTarget renderTarget = new RenderTarget();
    private List touchListeners = new ArrayList();
    private long drawStart;
    private long drawElapsed;
    private boolean reloadPending = false;
    /**
     * Raw offset from setOffset. drawFrame copies it into offset or overrides both with 0.5, the
     * centre.
     */
    private float targetOffset = 0.5f;
    private float offset;
    private boolean landscape;
    private SpriteBatch scene;
    private Camera camera = new Camera();
    /**
     * Set only at the end of setupSurface, after textures and GL state are ready. Cleared by
     * unloadResources. Gates both drawing and touch dispatch.
     */
    private boolean drawReady;
    private Context context;
    
    private WallpaperSettings settings = new WallpaperSettings();

    private ParticleRow particleRow = new ParticleRow(lastTime);
    private SpinningSceneRenderer spinningScene = new SpinningSceneRenderer(lastTime);
    private StripeEffect stripeEffect = new StripeEffect(lastTime);
    private GearDial gearDial = new GearDial(lastTime);
    private SnowEffect snowEffect = new SnowEffect();
    
    /**
     * Order here is the order in which drawFrame calls update on each effect, and unloadResources
     * calls reset.
     */
    private List effects = new ArrayList();

    private GestureDetector gestureDetector;
    
    /**
     * Requires host to be a WallpaperRenderer, because of the cast below. Any other RendererHost
     * throws ClassCastException here.
     */
    public SteampunkFoundryRenderer(Context context, RendererHost host) {
        this.context = context;
        this.host = host; 
        logger = new Logger("RendererDelegate");

        ((WallpaperRenderer)this.host).initialize();
        lastTime = TimeUnit.MILLISECONDS.convert(System.nanoTime(),
                TimeUnit.NANOSECONDS);

        // Every callback returns false or does nothing, so feeding events to this detector has no
        // visible effect.
        gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
            @Override
            public final boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public final void onLongPress(MotionEvent e) {
            }

            @Override
            public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public final void onShowPress(MotionEvent e) {
            }

            @Override
            public final boolean onSingleTapUp(MotionEvent e) {
                return false;
            }
        });
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public final boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public final boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            @Override
            public final boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }
        });

        // handleTouch passes each event to these in this order: gear dial first, particle row
        // last.
        touchListeners.add(gearDial);
        touchListeners.add(spinningScene);
        touchListeners.add(particleRow);

        effects.add(stripeEffect);
        effects.add(particleRow);
        effects.add(spinningScene);
        effects.add(gearDial);
        effects.add(snowEffect);
    }

    /**
     * Sets the flag first and lets any batch failure clear it. It stays true only if every batch
     * reloads or rebinds without throwing, and a failure on one batch does not stop the rest.
     */
    private synchronized void reloadTextures(GL10 gl) {
        this.texturesLoaded = true;
        
        for (Iterator iterator = drawables.iterator();iterator.hasNext();) {
            SpriteBatch s = (SpriteBatch)iterator.next();
            try {
                // A batch whose texture is already loaded only needs rebinding. One that is not
                // loaded is reloaded from the context's resources.
                if (!s.isLoaded()) {
                    s.reloadTexture(gl, context);
                } else {
                    s.rebind();
                }
            } catch (Exception e) {
                this.texturesLoaded = false;
            } 
        }
    }

    @Override
    public final synchronized void unloadResources() {
        this.texturesLoaded = false;
        this.drawReady = false;
        for (Iterator iterator = drawables.iterator(); iterator.hasNext();) {
            SpriteBatch s = (SpriteBatch)iterator.next();
            s.unload();
        }
        
        // Clearing drawables here is what makes the next setupSurface rebuild the sprite list,
        // instead of only reloading it.
        if (settings.rebuildScene) {
            drawables.clear();
            scene = null;
            settings.rebuildScene = false;
        }
     
        
        // Resetting effects here means their animation state starts over after any unload.
        for (Iterator iterator = effects.iterator(); iterator.hasNext();) {
            Effect e = (Effect)iterator.next();
            e.reset();
        }

        renderTarget.resetBuffers();

    }
    
    @Override
    public final void setOffset(float offset) {
        // The offset is kept only when followOffset is set. drawFrame still forces 0.5 in preview.
        if (this.settings.followOffset) {
            this.targetOffset = offset;
        }
    }
    
    @Override
    public final synchronized void setupSurface(int width, int height, GL10 gl) {
        drawReady = false;
        // A zero nextFrameTime makes the next paced frame skip the jitter blend in drawFrame,
        // because times from the old surface no longer apply.
        nextFrameTime = 0;
        // Portrait and square surfaces count as not landscape. drawFrame then limits the particle
        // row to 6 items.
        landscape = width > height;

        // A set rebuildScene forces a full unload, which empties drawables so the scene is rebuilt
        // below.
        if (settings.rebuildScene) {
            unloadResources();
            settings.rebuildScene = false;
        }

        // Marked loaded up front. Only a TextureException from load below clears it.
        if (drawables.size() == 0) {
            texturesLoaded = true;

            // The order of addSprite calls fixes each sprite's index within the batch. drawFrame
            // measures index 1 (the second sprite added) to get the scene scale, so inserting or
            // reordering sprites changes what is measured.
            scene = new SpriteBatch();
            try {
                SpriteBatch target = scene;
                int resId = backgroundIds[0];

                {
                    com.pririlix.jazzcat.render.Sprite sprite = new com.pririlix.jazzcat.render.Sprite(0, 0, 576, 1015);
                    sprite.alignY = com.pririlix.jazzcat.render.Alignment.BOTTOM;
                    sprite.alignX = com.pririlix.jazzcat.render.Alignment.RIGHT_EDGE_TO_CENTER;
                    sprite.heightMode = com.pririlix.jazzcat.render.SizeMode.MATCH_HEIGHT;
                    sprite.widthMode = com.pririlix.jazzcat.render.SizeMode.MATCH_HEIGHT;
                    target.addSprite(sprite);
                }

                {
                    com.pririlix.jazzcat.render.Sprite sprite = new com.pririlix.jazzcat.render.Sprite(40, 1266, 438, 552);
                    sprite.heightMode = com.pririlix.jazzcat.render.SizeMode.MATCH_HEIGHT;
                    sprite.widthMode = com.pririlix.jazzcat.render.SizeMode.MATCH_HEIGHT;
                    sprite.alignY = com.pririlix.jazzcat.render.Alignment.BOTTOM;
                    sprite.scaleX = 0.47f;
                    sprite.scaleY = 0.55f;
                    target.addSprite(sprite);
                }

                target.addSprite(new com.pririlix.jazzcat.render.Sprite(1282, 6, 50, 52));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(651, 3, 140, 418));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(823, 6, 163, 414));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(822, 601, 167, 160));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(841, 426, 148, 171));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(651, 602, 158, 160));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(650, 426, 174, 173));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(825, 761, 163, 218));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(539, 1033, 93, 320));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(539, 1385, 93, 320));

                {
                    com.pririlix.jazzcat.render.Sprite sprite = new com.pririlix.jazzcat.render.Sprite(1796, 6, 248, 730);
                    sprite.alignY = com.pririlix.jazzcat.render.Alignment.TOP;
                    sprite.alignX = com.pririlix.jazzcat.render.Alignment.LEFT;
                    sprite.heightMode = com.pririlix.jazzcat.render.SizeMode.MATCH_HEIGHT;
                    sprite.widthMode = com.pririlix.jazzcat.render.SizeMode.MATCH_HEIGHT;
                    sprite.scaleX = 0.66f;
                    sprite.scaleY = 0.66f;
                    target.addSprite(sprite);
                }

                {
                    com.pririlix.jazzcat.render.Sprite sprite = new com.pririlix.jazzcat.render.Sprite(1000, 1841, 1039, 200);
                    sprite.alignY = com.pririlix.jazzcat.render.Alignment.BOTTOM;
                    sprite.alignX = com.pririlix.jazzcat.render.Alignment.LEFT;
                    sprite.heightMode = com.pririlix.jazzcat.render.SizeMode.MATCH_HEIGHT;
                    sprite.widthMode = com.pririlix.jazzcat.render.SizeMode.MATCH_HEIGHT;
                    sprite.scaleX = 0.28f;
                    sprite.scaleY = 0.28f;
                    target.addSprite(sprite);
                }

                target.addSprite(new com.pririlix.jazzcat.render.Sprite(760, 1003, 217, 105));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(474, 1938, 233, 109));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(228, 1822, 238, 223));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(26, 1824, 195, 216));

                {
                    com.pririlix.jazzcat.render.Sprite sprite = new com.pririlix.jazzcat.render.Sprite(994, 1743, 421, 87);
                    sprite.alignY = com.pririlix.jazzcat.render.Alignment.TOP;
                    sprite.alignX = com.pririlix.jazzcat.render.Alignment.LEFT;
                    target.addSprite(sprite);
                }

                {
                    com.pririlix.jazzcat.render.Sprite sprite = new com.pririlix.jazzcat.render.Sprite(1011, 1680, 406, 40);
                    sprite.alignY = com.pririlix.jazzcat.render.Alignment.BOTTOM;
                    target.addSprite(sprite);
                }

                {
                    com.pririlix.jazzcat.render.Sprite sprite = new com.pririlix.jazzcat.render.Sprite(1404, 1642, 554, 88);
                    sprite.alignY = com.pririlix.jazzcat.render.Alignment.BOTTOM;
                    sprite.widthMode = com.pririlix.jazzcat.render.SizeMode.MATCH_WIDTH;
                    target.addSprite(sprite);
                }

                target.addSprite(new com.pririlix.jazzcat.render.Sprite(662, 774, 129, 220));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(661, 1037, 62, 56));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(760, 1180, 217, 105));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(760, 1288, 217, 105));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(760, 1396, 217, 105));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(760, 1504, 217, 105));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(760, 1612, 217, 105));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(760, 1720, 217, 105));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(760, 1828, 217, 105));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(1339, 188, 200, 200));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(479, 1720, 215, 215));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(1220, 7, 52, 52));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(40, 1050, 438, 213));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(996, 50, 154, 163));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(992, 232, 148, 172));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(1114, 9, 46, 17));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(1349, 582, 186, 186));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(1215, 70, 106, 212));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(760, 1936, 217, 105));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(1276, 290, 48, 48));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(1249, 343, 75, 75));

                {
                    com.pririlix.jazzcat.render.Sprite sprite = new com.pririlix.jazzcat.render.Sprite(2040, 740, 5, 700);
                    sprite.heightMode = com.pririlix.jazzcat.render.SizeMode.MATCH_HEIGHT;
                    sprite.widthMode = com.pririlix.jazzcat.render.SizeMode.MATCH_HEIGHT;
                    sprite.alignX = com.pririlix.jazzcat.render.Alignment.LEFT;
                    sprite.alignY = com.pririlix.jazzcat.render.Alignment.BOTTOM;
                    sprite.scaleY = 1.1f;
                    sprite.scaleX = 1.1f;
                    target.addSprite(sprite);
                }

                {
                    com.pririlix.jazzcat.render.Sprite sprite = new com.pririlix.jazzcat.render.Sprite(2040, 1250, 5, 512);
                    sprite.heightMode = com.pririlix.jazzcat.render.SizeMode.MATCH_HEIGHT;
                    sprite.widthMode = com.pririlix.jazzcat.render.SizeMode.MATCH_HEIGHT;
                    sprite.alignX = com.pririlix.jazzcat.render.Alignment.LEFT;
                    sprite.alignY = com.pririlix.jazzcat.render.Alignment.BOTTOM;
                    sprite.scaleY = 1.4f;
                    sprite.scaleX = 1.4f;
                    target.addSprite(sprite);
                }

                target.addSprite(new com.pririlix.jazzcat.render.Sprite(2007, 740, 32, 54));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(2007, 794, 27, 43));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(2007, 839, 27, 33));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(2007, 871, 27, 36));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(2007, 907, 27, 24));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(2007, 931, 27, 31));
                
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(1213, 291, 46, 46));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(1050, 8, 56, 24));
                target.addSprite(new com.pririlix.jazzcat.render.Sprite(1359, 4, 177, 177));

                
                // Loads the texture for every sprite added above from backgroundIds[0]. It must
                // come after all addSprite calls.
                target.load(gl, context, resId);
                

            } catch (TextureException ex) {
                // A failed load leaves texturesLoaded false, so drawFrame retries through
                // reloadTextures.
                texturesLoaded = false;
                ex.printStackTrace();
            }
            // Added even when the load failed, so reloadTextures later finds this batch unloaded
            // and retries reloadTexture on it.
            drawables.add(scene);
        } else {
            // Existing batches are kept. Only the render target's buffers and the GL textures are
            // refreshed for the new surface.
            renderTarget.resetBuffers();
            reloadTextures(gl);
        }

        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glShadeModel(GL10.GL_FLAT);

        // Depth testing is off, so later draws simply cover earlier ones. The draw order in
        // drawFrame therefore decides layering.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_DITHER);
        gl.glDisable(GL10.GL_LIGHTING);

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        // MODULATE multiplies texels by the current colour, which is how setColor dims textured
        // sprites.
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

        // Maps pixel coordinates with the origin at the top left and y growing downward, e.g. (0,
        // height) is the bottom-left corner.
        GLU.gluOrtho2D(gl, 0, width, height, 0);
        gl.glMatrixMode(GL10.GL_MODELVIEW);

        // Both flags change only after the batch and GL state are complete, so drawFrame never
        // sees a half-built scene.
        reloadPending = false;
        drawReady = true;
    }

    @Override
    public final synchronized void onSurfaceChanged(int w, int h, GL10 gl, GLEngine host) {
        if (host != null) {
            try {
                preview = host.isPreview();
            } catch (Throwable ex) {
                preview = false;
            }
        }

        setupSurface(w, h, gl);
    }
    
    @Override
    public final void applyPreferences(SharedPreferences preferences, String key) {

        WallpaperSettings settings = this.settings;
        Resources resources = context.getResources();

        if (key == null || "fps_setting".equals(key)) {
            // When the preference is missing, the 30 fps value is used. A stored value that
            // matches none of the strings below leaves fps unchanged, but frameDelay is still
            // recomputed from it.
            String val = preferences.getString("fps_setting", 
                    resources.getString(R.string.val_v2_fps_30));
            if (resources.getString(R.string.val_v2_fps_maxed).equals(val)) {
                settings.fps = 60;
            } else if (resources.getString(R.string.val_v2_fps_45).equals(val)) {
                settings.fps = 45;
            } else if (resources.getString(R.string.val_v2_fps_30).equals(val)) {
                settings.fps = 30;
            } else if (resources.getString(R.string.val_v2_fps_24).equals(val)) {
                settings.fps = 24;
            } else if (resources.getString(R.string.val_v2_fps_20).equals(val)) {
                settings.fps = 20;
            } else if (resources.getString(R.string.val_v2_fps_15).equals(val)) {
                settings.fps = 15;
            } else if (resources.getString(R.string.val_v2_fps_10).equals(val)) {
                settings.fps = 10;
            }
            // Truncated to whole milliseconds: for example 30 gives 33, 45 gives 22 and 24 gives
            // 41.
            settings.frameDelay = (long)(1000f / settings.fps);
        }

        // Every preference change turns followOffset on, so later setOffset calls take effect.
        this.settings.followOffset = true;

        // Forwards the current animated flag. This method never changes that flag itself.
        this.host.setAnimated(this.settings.animated);
    }

    @Override
    public final void handleTouch(MotionEvent event) {
        if (drawReady && settings.animated) {
            if (!touchListeners.isEmpty()) {
                for (Iterator iterator = touchListeners.iterator();iterator.hasNext();) {
                    TouchHandler l = (TouchHandler)iterator.next();
                        
                    l.onTouchEvent(event);
                }
            }
            // The gesture detector only receives events when detectGestures is set.
            if (settings.detectGestures) {
                gestureDetector.onTouchEvent(event);
            }
        }
    }

    /**
     * Time at which the current paced frame was due to start. Zero means there is no previous
     * schedule to correct against.
     */
    private long nextFrameTime = 0;
    /**
     * Last sleep length in ms, carried between frames so that each sleep is mostly the previous
     * one.
     */
    private int sleepCorrection = 0;
    
    /**
     * Written only by onSurfaceChanged. While true, drawFrame keeps the scene centred at offset
     * 0.5.
     */
    private boolean preview = false;
    
    @Override
    public final void drawFrame(GL10 gl, int w, int h) {
        
        if (!drawReady) {
            // Lets a requested reload run on the GL thread. Surface setup happens here instead of
            // drawing, and this frame is still skipped.
            if (reloadPending) {
                synchronized (this) {
                    setupSurface(w, h, gl);
                    reloadPending = false;
                }
            }
            return;
        }

        // Each frame with missing textures tries one reload and draws nothing, so a failed load is
        // retried until it succeeds.
        if (!texturesLoaded) {
            reloadTextures(gl);
            return;
        }
        
        frameTime = TimeUnit.MILLISECONDS.convert(System.nanoTime(),
                TimeUnit.NANOSECONDS);
        // Milliseconds since lastTime, which is set at construction.
        deltaTime = frameTime - lastTime;
   
        // If lastTime is ahead of the clock, the baseline moves to now and the frame's delta
        // becomes 0.
        if (deltaTime < 0) {
            lastTime = frameTime;
            deltaTime = 0;
        }
        
        camera.getViewport().setSize(w, h);
        
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        // The blend function is set again each frame, so GL state changed elsewhere between frames
        // does not leak into this draw.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // The batch must be begun before the render target starts a frame, and both are closed by
        // flush and end below.
        scene.begin(gl);
        
        renderTarget.beginFrame();
        renderTarget.setColor(1, 1, 1, 1);

        // In preview, or with followOffset off, offset is pinned to 0.5 and the stored target is
        // reset too.
        if (!settings.followOffset || preview) {
            targetOffset = 0.5f;
            offset = 0.5f;
        } else {
            offset = targetOffset;
        }

        // Landscape shows every particle kind. Portrait shows 6.
        particleRow.setItemCount(landscape ? ParticleRow.kindCount : 6);

        // All effects update before anything is drawn, so snowEffect's brightness below is from
        // this frame.
        for (Iterator iterator = effects.iterator(); iterator.hasNext();) {
            Effect e = (Effect)iterator.next();
            e.update(frameTime, settings);
        }
        
        // Brightness follows snowEffect only when both flicker and showSnow are set,
        // otherwise full.
        float alpha = (settings.flicker && settings.showSnow) ? 
                snowEffect.getBrightness() : 1.0f;

        stripeEffect.setAlpha(alpha);
        stripeEffect.draw(scene, renderTarget, offset, w, h);

        particleRow.setBrightness(alpha);
        // The fourth argument is 5% of the surface height, e.g. 96 for h = 1920.
        particleRow.draw(scene, renderTarget, offset, 0.05f * h , w, h);

        // Measures index 1 at the current surface size. This fills scaledSize and sourceSize,
        // which are read on the next line.
        scene.measureSprite(1, w, h);
        // Ratio of sprite 1's scaled size to its source size, for example 1104 / 552 = 2.0. This
        // gives the gear dial 6.
        float sceneScale = Math.abs( (float)scene.scaledSize / scene.sourceSize);
        
        if (settings.showSpinningScene) {
            spinningScene.setBrightness(alpha);
            spinningScene.draw(scene, renderTarget, w, h);
        }
        
        gearDial.setAlpha(alpha);
        // The dial size scales with the scene, so it tracks how large sprite 1 is drawn on this
        // screen.
        gearDial.draw(scene, renderTarget, w, h, 3f * sceneScale);
    
        if (settings.showSnow) {
            // Snow is tinted by the flicker brightness through this colour, while the other
            // effects take alpha through their own setters.
            renderTarget.setColor(alpha, alpha, alpha, 1);
            snowEffect.draw(scene, renderTarget, w, h, sceneScale);
        }

        // Sends all geometry batched this frame to GL before the batch is ended.
        renderTarget.flush(gl);
        SpriteBatch.end(gl);
        

        // At 60 fps, frames are never delayed here.
        if (settings.fps != 60) {

            drawStart = TimeUnit.MILLISECONDS.convert(System.nanoTime(),
                    TimeUnit.NANOSECONDS);
            // Time spent since this frame's clock reading, covering the update and drawing.
            drawElapsed = drawStart - frameTime;
    
            if (drawElapsed < settings.frameDelay) {
                try {
                    int delay = (int)(settings.frameDelay - drawElapsed);
    
                    // blend the remaining time with the previous sleep to smooth out jitter
                    if (nextFrameTime > 0) {
                        // Example: frameDelay 33 and drawElapsed 5 give a delay of 28. If the
                        // frame started 2 ms late, that becomes 26. With a previous
                        // sleepCorrection of 28, the result is 26 × 0.08 + 28 × 0.92 = 27.84, so
                        // the sleep is 27 ms.
                        delay = (int)((delay - (frameTime - nextFrameTime)) * 0.08f + 0.92f * (float)sleepCorrection);
                    }
                    sleepCorrection = delay;
                    if (delay > 0) {
                        Thread.sleep(delay);
                    }
                } catch (InterruptedException ex) {
                    // ignore
                }
            } else {
                // An overrun frame clears the carried sleep, so the next blend starts from zero.
                sleepCorrection = 0;
            }
            // Schedules the next frame one frameDelay after this one started, whether or not a
            // sleep happened.
            nextFrameTime = frameTime + settings.frameDelay;
        }
    }
}
