/*
 * Drives SpinningSceneRenderer on its own over the test atlas: one update and one draw per frame
 * on a 1080 by 1920 target, with sprites read back by each quad's atlas u. The press test runs on
 * real time, passing now() and sleeping between frames. The burst test feeds chosen times 10 ms
 * apart and watches one glow quad change.
 */
package com.pririlix.jazzcat.steampunkfearfoundryfree.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.pririlix.jazzcat.render.GlRecorder;
import com.pririlix.jazzcat.render.RenderTarget;
import com.pririlix.jazzcat.render.SpriteBatch;
import com.pririlix.jazzcat.render.TextureException;
import com.pririlix.jazzcat.steampunkfearfoundryfree.WallpaperSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpinningSceneRendererTest {
    private SpriteBatch batch;
    private final RenderTarget target = new RenderTarget();
    private final WallpaperSettings settings = new WallpaperSettings();
    private GlRecorder recorder;

    @Before
    public void atlas() throws TextureException {
        recorder = new GlRecorder();
        batch = recorder.atlas();
    }

    // One frame as the renderer runs it: update at the time, then draw; gives its quads.
    private List<float[]> draw(SpinningSceneRenderer scene, long time) {
        return GlRecorder.quads(recorder.frame(() -> {
            batch.begin(recorder.gl);
            target.beginFrame();
            scene.update(time, settings);
            scene.draw(batch, target, 1080, 1920);
            target.flush(recorder.gl);
        }));
    }

    // The first steam puff (smoke sprites 23 to 29 and 39) of the frame, or null.
    private static float[] puff(List<float[]> quads) {
        // Quads come in draw order, so this is the earliest puff drawn.
        for (float[] quad : quads) {
            int sprite = GlRecorder.sprite(quad);
            if (sprite >= 23 && sprite <= 29 || sprite == 39) {
                return quad;
            }
        }
        return null;
    }

    private static long now() {
        // Milliseconds from the clock the press test also builds the scene with, so frame times
        // line up with the scene's start.
        return System.nanoTime() / 1000000;
    }

    private static void touch(SpinningSceneRenderer scene, int action) {
        scene.onTouchEvent(MotionEvent.obtain(0, 0, action, 500, 500, 0));
    }

    @Test
    public void pressDrawsSteamPuffsThatFadeOutAfterTheLift() throws InterruptedException {
        SpinningSceneRenderer scene = new SpinningSceneRenderer(now());
        scene.setBrightness(1);
        // Before any press, the frame holds no smoke sprite.
        assertNull(puff(draw(scene, now())));
        touch(scene, MotionEvent.ACTION_DOWN);
        Thread.sleep(600);
        // Their alpha is the release envelope's value: full while held.
        assertEquals(1, puff(draw(scene, now()))[5], 1e-6);
        touch(scene, MotionEvent.ACTION_UP);
        Thread.sleep(200);
        // 200 ms after the lift the fade is under way, with alpha strictly between 0 and 1.
        float alpha = puff(draw(scene, now()))[5];
        assertTrue(alpha > 0 && alpha < 1);
        Thread.sleep(400);
        // 600 ms after the lift the puffs are gone.
        assertNull(puff(draw(scene, now())));
    }

    @Test
    public void burstsComeInTheirWindowAndEndAfterTheirEnvelope() {
        SpinningSceneRenderer scene = new SpinningSceneRenderer(0);
        scene.setBrightness(1);
        long time = 100000;
        // Every burst moves the primary glow (the fifth quad): its colour or its height.
        String idle = Arrays.toString(Arrays.copyOfRange(draw(scene, time).get(4), 1, 6));
        long end = time;
        long start = -1;
        int bursts = 0;
        // Frames 10 ms apart over 200 s of scene time; a burst lasts from the first frame that
        // differs from idle to the first that matches it again.
        for (time += 10; time < 300000; time += 10) {
            boolean inBurst = !idle.equals(Arrays.toString(Arrays.copyOfRange(draw(scene, time).get(4), 1, 6)));
            // The first gap is counted from the first frame's time, where end starts.
            if (inBurst && start < 0) {
                start = time;
                // SOMETIMES: 8 to 23 s after it was scheduled, when the last one ended.
                assertTrue("gap " + (start - end), start - end >= 7980 && start - end <= 23040);
            } else if (!inBurst && start >= 0) {
                end = time;
                // The envelopes last 1.5 to 3.5 s.
                assertTrue("burst " + (end - start), end - start >= 1470 && end - start <= 3520);
                start = -1;
                bursts++;
            }
        }
        assertTrue(bursts >= 8);
    }
}
