/*
 * Lays out a horizontally repeating strip of figures, one per entry of a fixed kind list, in three
 * optional layers. The back layer draws the figures as tiles, the middle layer draws fixed
 * decoration sprites per tile index, and the front layer draws a repeated strip sprite with a
 * pulsing sprite behind each copy. update pushes settings, brightness and time into every figure
 * and computes the pulse and the scroll fraction. draw records the window aspect ratio that the
 * next update uses to scale the scroll period. Touches reach only the figures kept in the
 * highlight list.
 */
package com.pririlix.jazzcat.steampunkfearfoundryfree.effects;

import android.view.MotionEvent;

import com.pririlix.jazzcat.render.Direction;
import com.pririlix.jazzcat.render.RenderTarget;
import com.pririlix.jazzcat.render.SpriteBatch;
import com.pririlix.jazzcat.steampunkfearfoundryfree.WallpaperSettings;

import java.util.ArrayList;
import java.util.List;

public final class ParticleRow implements Effect, TouchHandler {
    /**
     * Tile order along the row. Each value is passed to Particle as its kind.
     */
    private final static int[] kinds = new int[] {
        4,
        7,
        21,
        8,
        6,
        9,
        5,
        3,
    };

	public final static int kindCount = kinds.length;
	
	/**
	 * One Particle per kind, in the same order as kinds.
	 */
	private List items;
    /**
     * A subset of items, holding only kinds 7 and 21, the kinds whose touch handler does anything.
     */
    private List highlights;
	/**
	 * Tile count before the row wraps. draw indexes items modulo this, so it must be between 1 and
	 * kindCount.
	 */
	private int itemCount;

    private float brightness = 1;
    private float aspectRatio = 1;
	private int waveLength = 5000;
    private float pulse = 1;
	private long startTime = 0;

    private int cycleDuration = 60000;
    private float scrollOffset = 0;
    private boolean scrolling = false;
    private Direction direction = Direction.LEFT;

    private boolean showFront = true;
    private boolean showMiddle = true;
    private boolean showBack = true;

	public ParticleRow(long startTime) {
		this.startTime = startTime;
		items = new ArrayList();
        this.highlights = new ArrayList();
		for (int i=0; i<kindCount; i++) {
            Particle item;
			items.add(item = new Particle(startTime, kinds[i]));
			if (kinds[i] == 7 || kinds[i] == 21) {
                highlights.add(item);
            }
		}
		itemCount = kindCount;
	}
	
	@Override
	public final void reset() {
        for (Object object : this.items) {
            Particle item = (Particle) object;
            item.reset();
        }
	}
	
	public final void setBrightness(float brightness) {
		this.brightness = brightness;
	}
	
	public final void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}
	
	@Override
	public final void update(long time, WallpaperSettings settings) {
		this.direction = settings.endSide;
		for (Object item : this.items) {
			((Particle)item).update(time, settings);
			((Particle)item).setBrightness(brightness);
		}
		// The pulse rises and falls over a half sine each 5000 ms, within [0.75, 1.0]. For
		// example, 2500 ms into a cycle gives 1.0.
		pulse = 0.75f + 0.25f * (float)Math.sin(((float)((time - startTime) % waveLength) / (float)waveLength) * Math.PI);
		// NONE leaves cycleDuration at its last value and only matters because scrolling is turned
		// off separately.
		switch (settings.scrollSpeed) {
		case FAST: cycleDuration = 40000; break;
		case MEDIUM: cycleDuration = 100000; break;
		case SLOW: cycleDuration = 300000; break;
		case NONE:
			break;
		}
		this.scrolling = settings.scrollLayers;
		// The cast truncates the result, and the field keeps the unscaled duration, so NONE scales
		// the same one every frame. aspectRatio comes from the last draw. A 2:1 landscape window
		// halves the duration, so FAST becomes 20000. A 1:2 portrait window multiplies by 2 × 0.5
		// and leaves it unchanged.
		final int cycleDuration = (int) (this.cycleDuration * ((1f / aspectRatio) * (aspectRatio > 1f ? 1f : 0.5f)));
		// scrollOffset lies in [0, 1) and runs backwards when the end side is not LEFT. It is 0
		// when scrolling is off.
		this.scrollOffset = (!settings.scrollLayers) ? 0f : 
			((direction ==  Direction.LEFT) ? 
					   (float)((time - startTime) % cycleDuration) / cycleDuration :
					   1f - ((float)((time - startTime) % cycleDuration) / cycleDuration));
        this.showFront = settings.showGearStrip;
        this.showMiddle = settings.showDecorations;
        this.showBack = settings.showFigures;
	}
	
	@Override
    public final void onTouchEvent(MotionEvent event) {
        for (Object object : this.highlights) {
            ((Particle) object).onTouchEvent(event);
        }
	}
	
	/**
	 * Extra x shift, as a fraction of a tile, for middle-layer sprites. Indices 0 and 1 give 0, 2
	 * gives 0.2, 3 gives 0.35, 5 gives 0.5, and 4, 6 and above give 0.6.
	 */
	private final static float offsetFactor(int index) {
		switch (index) {
		case 0: break;
		case 1: break;
		case 2: return 0.2f;
		case 3: return 0.35f;
		case 5: return 0.5f;
		default: return 0.6f;
		}
		return 0;
	}
	
	public final void draw(SpriteBatch batch, RenderTarget target, float x, float y, float windowWidth, float windowHeight) {
		// Stored for the next update's scroll period scaling.
		this.aspectRatio = windowWidth / windowHeight;

		// Tile width for one figure. The batch is left on sprite 0, so the next line reads that
		// sprite's height.
		float baseWidth = Particle.measureSprite(batch, windowWidth, windowHeight);

		float sizeRatio = Math.abs((float)batch.height / (float)batch.referenceHeight);
		float baseHeight = batch.height;
		
		// length is one full pass of the row. For example, 8 tiles of 100 px give 800.
		final float length = baseWidth * itemCount;

		// When scrolling, the start is the fraction of x plus the scroll offset through one pass.
		// When static, x in [0, 1] pans so the last tile just reaches the left edge. For example,
		// x 0.5 with 8 tiles of 100 px gives −350.
		float xOffset = (this.scrolling ? 
			-(((this.scrollOffset + x) % 1f) * (length)) :
			-(x * (length - baseWidth)));

		int index = 0;
		if (this.showBack)
		do {
            final Particle item = (Particle) this.items.get(index);
            // Culls tiles wholly off either side of the window, but still advances the position
            // and index.
            final boolean shouldDraw = xOffset <= windowWidth && xOffset + baseWidth >= 0;
            if (shouldDraw) {
                item.draw(batch, target, xOffset, y, windowWidth, windowHeight);
            }
			xOffset += baseWidth;
			index = (index + 1) % itemCount;
		} while (xOffset < windowWidth);
		
		float centerOffset = x + this.scrollOffset;
		
		// The middle layer starts from the same combined offset but without the modulo wrap used
		// by the back layer.
		xOffset = -centerOffset * (length);
					
        if (this.showMiddle) {
		    target.setColor(brightness, brightness, brightness, 1);
		    index = 0;
		    do {
			    final boolean shouldDraw = xOffset <= windowWidth && xOffset + baseWidth >= 0;
			    if (shouldDraw)
			    switch (index) {
			    case 5:
					batch.setSprite(16, (int)windowWidth, (int)windowHeight, sizeRatio);
					batch.draw(target, xOffset + (offsetFactor(index) * baseWidth ), y + baseHeight - batch.height);
				    break;
			    case 1:
					batch.setSprite(17, (int)windowWidth, (int)windowHeight, sizeRatio);
					batch.draw(target, xOffset + baseWidth * 0.1f, y + baseHeight - batch.height);
					batch.setSprite(16, (int)windowWidth, (int)windowHeight, sizeRatio);
					batch.draw(target, xOffset, y + baseHeight - batch.height * 1.95f);
				break;
			    case 4:
					batch.setSprite(17, (int)windowWidth, (int)windowHeight, sizeRatio);
					batch.draw(target, xOffset, y + baseHeight - batch.height);
					batch.setSprite(17, (int)windowWidth, (int)windowHeight, sizeRatio);
					batch.draw(target, xOffset + baseWidth * 0.1f, y + baseHeight - batch.height * 1.95f);
					break;
			    case 6: {
					batch.setSprite(16, (int)windowWidth, (int)windowHeight, sizeRatio);
					batch.draw(target, xOffset + (offsetFactor(index) * baseWidth ), y + baseHeight - batch.height);
					// The first sprite's width is kept so the next sprites sit relative to it
					// after setSprite changes batch.width.
					float lastWidth = batch.width;
					
					batch.setSprite(16, (int)windowWidth, (int)windowHeight, sizeRatio * 0.9f);
					batch.draw(target, xOffset + (offsetFactor(index) * baseWidth ) + (lastWidth * 0.8f), y + baseHeight - batch.height);
					float lastHeight = batch.height;
					batch.setSprite(17, (int)windowWidth, (int)windowHeight, sizeRatio * 0.6f);
					// The small sprite is placed above the second one by 95% of the second one's
					// height.
					batch.draw(target, lastWidth + (xOffset + (offsetFactor(index) * baseWidth )), y + baseHeight - batch.height - (lastHeight * 0.95f));
				break;
			    }
			    case 2: {
					batch.setSprite(16, (int)windowWidth, (int)windowHeight, sizeRatio);
					batch.draw(target, xOffset + (offsetFactor(index) * baseWidth ), y + baseHeight - batch.height);

					float lastWidth = batch.width;
						
					batch.setSprite(15, (int)windowWidth, (int)windowHeight, sizeRatio);
					batch.drawRotated(target, xOffset + (offsetFactor(index) * baseWidth ) + (lastWidth * 0.9f), y + baseHeight - 1.05f * batch.height, batch.width, batch.height, 45f);

					break;
			    }
			    case 3: {
					batch.setSprite(17, (int)windowWidth, (int)windowHeight, sizeRatio);
					batch.draw(target, xOffset + (offsetFactor(index) * baseWidth ), y + baseHeight - batch.height);

					float lastWidth = batch.width;
					
					batch.setSprite(17, (int)windowWidth, (int)windowHeight, sizeRatio * 0.9f);
					batch.draw(target, xOffset + (offsetFactor(index) * baseWidth ) + (lastWidth * 0.8f), y + baseHeight - batch.height);

					float lastHeight = batch.height;
					batch.setSprite(16, (int)windowWidth, (int)windowHeight, sizeRatio * 0.6f);
					batch.draw(target, lastWidth + (xOffset + (offsetFactor(index) * baseWidth )), y + baseHeight - batch.height - (lastHeight * 0.95f));
					break;
			    }
			    case 7:
					batch.setSprite(17, (int)windowWidth, (int)windowHeight, sizeRatio);
					batch.draw(target, xOffset + (offsetFactor(index) * baseWidth ) + (batch.width * 0.9f), y + baseHeight - batch.height);
					batch.setSprite(15, (int)windowWidth, (int)windowHeight, sizeRatio);
					batch.drawRotated(target, xOffset + (offsetFactor(index) * baseWidth ), y + baseHeight - 1.05f * batch.height, batch.width, batch.height, -45f);
				break;
			    }
			    xOffset += baseWidth;
			    index = (index + 1) % itemCount;
		    } while (xOffset < windowWidth);
        }

        if (showFront) {
        	final float x0 = x + this.scrollOffset;
            target.setColor(brightness, brightness, brightness, 1);
            batch.setSprite(18, (int)windowWidth, (int)windowHeight, sizeRatio * 3.2f);

            // The strip moves at four strip-widths per unit of x plus scroll offset, starting from
            // the sprite's own x.
            xOffset = -x0 * 4 * batch.width + batch.x;
            // position and size of the gear sprite, kept for the whole row
            float top = batch.y;
            float gearWidth = batch.width;
            float gearHeight = batch.height;
            // Portrait windows get a larger pulsing sprite than landscape ones.
            float size = windowWidth > windowHeight ? 
                    2f :
                    3.4f;

            do {
                target.setColor(brightness, brightness, brightness, 1);
                int baseSize = 50;
                // The scale adds the pulse on top of the base. For example, with sizeRatio 1,
                // landscape and pulse 1, it is 0.9 + 2 = 2.9.
                batch.setSprite(baseSize, (int) windowWidth, (int) windowHeight, sizeRatio * 0.9f + (size * this.pulse));
                float cx = (gearWidth * 0.56f);
                float cy = (gearHeight * 0.48f);
                float dx = xOffset + cx + gearWidth * 0.055f;
                float dy = top + cy + gearHeight * 0.298f;
                // Centres the pulsing sprite on a point inside the strip sprite. It is drawn
                // first, so the strip sprite is painted after it.
                batch.draw(
                        target, 
                        dx - batch.width * 0.5f, dy - batch.height * 0.5f
                );
                target.setColor(brightness, brightness, brightness, 1);

                // Sprite 18 is set again because sprite 50 replaced the batch's current sprite.
                batch.setSprite(18, (int) windowWidth, (int) windowHeight, sizeRatio * 3.2f);
                batch.draw(target, xOffset, top);

                xOffset += gearWidth;
            } while (xOffset < windowWidth);
        }
	}
}
