package com.pririlix.jazzcat.steampunkfearfoundryfree.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pririlix.jazzcat.render.GlRecorder;
import com.pririlix.jazzcat.render.RenderTarget;
import com.pririlix.jazzcat.render.SpriteBatch;
import com.pririlix.jazzcat.render.TextureException;
import com.pririlix.jazzcat.steampunkfearfoundryfree.Color;
import com.pririlix.jazzcat.steampunkfearfoundryfree.Speed;
import com.pririlix.jazzcat.steampunkfearfoundryfree.WallpaperSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParticleRowTest {
    private SpriteBatch batch;
    private final RenderTarget target = new RenderTarget();
    private final WallpaperSettings settings = new WallpaperSettings();
    private final ParticleRow row = new ParticleRow(0);
    private final StripeEffect stripes = new StripeEffect(0);
    private GlRecorder recorder;

    @Before
    public void atlas() throws TextureException {
        recorder = new GlRecorder();
        batch = recorder.atlas();
        row.setBrightness(1);
        stripes.setAlpha(1);
    }

    // One landscape frame as the renderer runs these layers at the time; gives its quads.
    private List<float[]> draw(long time) {
        return GlRecorder.quads(recorder.frame(() -> {
            batch.begin(recorder.gl);
            target.beginFrame();
            row.update(time, settings);
            stripes.update(time, settings);
            stripes.draw(batch, target, 0, 1920, 1080);
            row.draw(batch, target, 0, 54, 1920, 1080);
            target.flush(recorder.gl);
        }));
    }

    // The left edge of the first quad of the sprite.
    private static float left(List<float[]> quads, int sprite) {
        for (float[] quad : quads) {
            if (GlRecorder.sprite(quad) == sprite) {
                return quad[0];
            }
        }
        throw new AssertionError("no sprite " + sprite);
    }

    @Test
    public void glowsTakeTheChosenColour() {
        settings.color = Color.BLUE;
        int glows = 0;
        for (float[] quad : draw(2500)) {
            if (GlRecorder.sprite(quad) == 38) {
                glows++;
                // The blue stroke tint: red 0.39 of green, blue equal to green.
                assertTrue(quad[3] > 0);
                assertEquals(0.39215687f * quad[3], quad[2], 1e-5);
                assertEquals(quad[3], quad[4], 1e-5);
            }
        }
        assertTrue(glows > 0);
    }

    @Test
    public void scrollingAtSpeedNoneKeepsAFixedSpeed() {
        settings.scrollLayers = true;
        settings.scrollSpeed = Speed.NONE;
        // The first frame takes the aspect ratio; from the second the layers stand at one place
        // for one time, however many frames came before.
        draw(5000);
        List<float[]> second = draw(5000);
        List<float[]> later = second;
        for (int k = 0; k < 40; k++) {
            later = draw(5000);
        }
        assertEquals(left(second, 12), left(later, 12), 1e-3);
        assertEquals(left(second, 18), left(later, 18), 1e-3);
    }
}
