/*
 * Checks SpriteBatch through the recording GL engine: sprite layout for each size mode and
 * alignment, the corners and atlas coordinates of a turned quad, the split of a long frame into
 * several draws, and a failed load. Each test gets a new GlRecorder whose surface is already
 * created, and the batch loads map_green before any test adds its sprites.
 */
package com.pririlix.jazzcat.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.pririlix.jazzcat.steampunkfearfoundryfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpriteBatchTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SpriteBatch batch = new SpriteBatch();
    private final RenderTarget target = new RenderTarget();
    private GlRecorder recorder;

    @Before
    public void loadAtlas() throws TextureException {
        recorder = new GlRecorder();
        batch.load(recorder.gl, context, R.drawable.map_green);
    }


    /**
     * Every layout sprite uses the same 100 by 50 region at 1024, 512, so sprites differ only in
     * modes and alignment, and each id is the order of its addSprite call.
     */
    private Sprite sprite(SizeMode widthMode, SizeMode heightMode, Alignment alignX, Alignment alignY) {
        Sprite sprite = new Sprite(1024, 512, 100, 50);
        sprite.widthMode = widthMode;
        sprite.heightMode = heightMode;
        sprite.alignX = alignX;
        sprite.alignY = alignY;
        batch.addSprite(sprite);
        return sprite;
    }

    /**
     * Lays out sprite id on a 1000 by 2000 area; referenceHeight stays 50, the region's own
     * height, in every mode.
     */
    private void assertLayout(int id, float scale, float x, float y, int width, int height) {
        batch.setSprite(id, 1000, 2000, scale);
        assertEquals(id, batch.spriteId);
        assertEquals(x, batch.x, 0.01f);
        assertEquals(y, batch.y, 0.01f);
        assertEquals(width, batch.width);
        assertEquals(height, batch.height);
        assertEquals(50, batch.referenceHeight);
    }

    @Test
    public void layoutFollowsSizeModesAndAlignments() {
        Sprite nativeSize = sprite(SizeMode.NATIVE, SizeMode.NATIVE, Alignment.LEFT, Alignment.TOP);
        nativeSize.scaleX = 2;
        nativeSize.scaleY = 3;
        sprite(SizeMode.MATCH_HEIGHT, SizeMode.MATCH_HEIGHT, Alignment.CENTER, Alignment.BOTTOM);
        sprite(SizeMode.MATCH_WIDTH, SizeMode.NATIVE, Alignment.RIGHT_EDGE_TO_CENTER, Alignment.CENTER);
        sprite(SizeMode.MATCH_WIDTH, SizeMode.MATCH_WIDTH, Alignment.LEFT, Alignment.BOTTOM);

        // Scale 0.5 with the sprite's own factors 2 and 3 gives 100*2*0.5 = 100 by 50*3*0.5 = 75,
        // at the top left.
        assertLayout(0, 0.5f, 0, 0, 100, 75);
        // The matched height halved is 1000, and the width keeps the 2:1 ratio at 2000; centred, x
        // = (1000-2000)/2 = -500, and at the bottom, y = 2000-1000 = 1000.
        assertLayout(1, 0.5f, -500, 1000, 2000, 1000);
        // The width is the full 1000 and the height the native 50; the right edge sits at the
        // centre, so x = 500-1000 = -500, and y = (2000-50)/2 = 975.
        assertLayout(2, 1, -500, 975, 1000, 50);
        // Both sizes follow the width: 1000 by 1000*50/100 = 500, and at the bottom y is 1500.
        assertLayout(3, 1, 0, 1500, 1000, 500);
        // Measured without a scale, the height-matched sprite maps its source height of 50 to the
        // full 2000.
        batch.measureSprite(1, 1000, 2000);
        assertEquals(2000, batch.scaledSize);
        assertEquals(50, batch.sourceSize);
    }

    @Test
    public void turnedQuadTurnsAboutItsCentre() {
        batch.addSprite(new Sprite(1024, 512, 100, 50));
        batch.setSprite(0, 1000, 2000);
        float[] quad = recorder.frame(() -> {
            batch.begin(recorder.gl);
            target.setColor(1, 0.5f, 0.25f, 1);
            // A 90 degree turn about the centre (50, 25) sends the top left (0, 0) to (75, -25)
            // and the top right (100, 0) to (75, 75); u and v are the region's pixels over 2048.
            batch.draw(target, 0, 0, 100, 50, 90);
            target.flush(recorder.gl);
        }).get(0);
        // Top left and top right corners, with colour and atlas coordinates.
        assertEquals(Arrays.toString(new float[] {75, -25, 1, 0.5f, 0.25f, 1, 0.5f, 0.25f,
                75, 75, 1, 0.5f, 0.25f, 1, 1124 / 2048f, 0.25f}), Arrays.toString(Arrays.copyOf(quad, 16)));
        // The third vertex carries the region's far corner, (1024+100, 512+50) over 2048.
        assertEquals(1124 / 2048f, quad[22], 1e-6);
        assertEquals(562 / 2048f, quad[23], 1e-6);
    }

    @Test
    public void frameOfMoreQuadsThanTheMeshHoldsDrawsThemAll() {
        batch.addSprite(new Sprite(0, 0, 10, 10));
        batch.setSprite(0, 1000, 2000);
        List<float[]> draws = recorder.frame(() -> {
            batch.begin(recorder.gl);
            target.beginFrame();
            for (int k = 0; k < 300; k++) {
                batch.draw(target, k, 0);
            }
            target.flush(recorder.gl);
        });
        // Each quad takes six indices, so the first draw's 1350 indices hold 225 quads, the most
        // the mesh takes, and the other 75 quads go in a second draw of 450.
        assertEquals(Arrays.asList("draw 1350", "draw 450"), recorder.engine.frame);
        assertEquals(225 * 32, draws.get(0).length);
        // The last quad, at x 299, is the 75th of the second draw.
        assertEquals(299, draws.get(1)[74 * 32], 0.01f);
    }

    @Test
    public void loadWithoutABitmapThrows() {
        // With invalid image data refused, decoding a layout resource yields no bitmap, and load
        // reports this as a TextureException.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertThrows(TextureException.class, () -> new SpriteBatch().load(recorder.gl, context, R.layout.dialog_main));
    }
}
