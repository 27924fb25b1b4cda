/*
 * Scrolls one or two horizontally tiled stripe sprites (12 and 13), optionally as two layers at
 * different rates. update turns the time since construction into phases in 0..1, using periods
 * taken from the scroll speed, and draw turns those phases into tile offsets. draw also stores
 * width/height as scale, which the next update uses to shorten the periods, so the two calls share
 * state across frames.
 */
package com.pririlix.jazzcat.steampunkfearfoundryfree.effects;

import com.pririlix.jazzcat.render.Direction;
import com.pririlix.jazzcat.render.RenderTarget;
import com.pririlix.jazzcat.render.SpriteBatch;
import com.pririlix.jazzcat.steampunkfearfoundryfree.WallpaperSettings;

public final class StripeEffect implements Effect {
	private long startTime = 0;
	private int period = 15000;
	private float phase = 0.0f;
	private int secondPeriod = 15000;
	private float secondPhase = 0.0f;
	private float alpha = 0.0f;
	private boolean doubleLayer = true;
	private float scale = 1.0f;
	private Direction direction = Direction.LEFT;
	
	public StripeEffect(long startTime) {
		this.startTime = startTime;
	}
	
	@Override
	public final void reset() {
		// Ignore
	}
	
	public final void setAlpha(float a) {
		alpha = a;
	}
	
	@Override
	public final void update(final long time, WallpaperSettings settings) {
		direction = settings.endSide;
		
		// Any other speed keeps the previous period
		switch (settings.scrollSpeed) {
			case FAST:
				period = 6000;
				break;
				
			case MEDIUM:
				period = 14000;
				break;
				
			case SLOW:
				period = 45000;
				break;
		}
		
		// Scale is width/height from the last draw(), so this uses the previous frame's aspect
		// ratio: 14000 at scale 2 gives 7000. The field keeps the unscaled period for the next frame.
		final int period = (int) (this.period * (1.0f / scale));
		
		// The second period divides by scale again, then multiplies by 1.73 and by 3 when wider
		// than tall, or by 0.9 otherwise: MEDIUM at scale 2 gives 7000, then 18165.
		secondPeriod =
				(int) (((period * (1.0f / scale)) * 1.73f) * (scale > 1.0f ? 3.0f : 0.9f));
		
		if (settings.scrollLayers) {
			if (direction == Direction.LEFT) {
				// Phase is the elapsed fraction of the current period; 10500 ms in with period
				// 7000 gives 0.5.
				phase = (float) ((time - startTime) % period) / period;
				secondPhase = (float) ((time - startTime) % secondPeriod) / secondPeriod;
			}
			
			else {
				// Any other direction reverses both phases, so the stripes move the other way.
				phase = 1.0f - (float) ((time - startTime) % period) / period;
				secondPhase = 1.0f - (float) ((time - startTime) % secondPeriod) / secondPeriod;
			}
		}
		
		else {
			// With layer scrolling off, both layers stay at their starting offset, though the
			// periods are still updated.
			phase = 0.0f;
			secondPhase = 0.0f;
		}
		
		doubleLayer = settings.doubleStripes;
	}
	
	public final void draw(SpriteBatch batch, RenderTarget rt, float offset, float width, float height) {
		scale = width / height;
		// alpha is passed as the first three colour components, with 1 as the fourth.
		rt.setColor(alpha, alpha, alpha, 1.0f);
		
		batch.setSprite(12, (int) width, (int) height);
		
		// The shift is (phase + offset) mod 1 times two tile widths; phase 0.25 with offset 0
		// starts the first tile half a tile width left of batch.x.
		float x = -((phase + offset) % 1.0f) * (batch.width * 2) + batch.x;
		float y = batch.y;
		
		// Tile the sprite horizontally until it covers the width
		do {
			batch.draw(rt, x, y);
			
			x += (float) batch.width;
		} while (x < width);
		
		if (doubleLayer) {
			final float phase = (secondPhase + offset) % 1.0f;
			
			batch.setSprite(13, (int) width, (int) height);
			
			// This layer shifts by only one tile width per cycle of its own period.
			x = -phase * batch.width + batch.x;
			y = batch.y;
			
			// The do-while draws at least one tile, even when the start already reaches the width.
			do {
				batch.draw(rt, x, y);
				
				x += (float) batch.width;
			} while (x < width);
		}
	}
}
