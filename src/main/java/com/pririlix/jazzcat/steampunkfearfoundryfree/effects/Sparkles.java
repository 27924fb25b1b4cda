/*
 * Simulates a fixed pool of sparkle particles that each rise across a box over a 1500 ms life,
 * then restart at a new random position after a random delay of up to 1500 ms. update must run
 * before draw: it turns the time into per-particle progress and visibility, which draw reads to
 * place sprite 2. Each particle is drawn only by the draw call whose flip argument matches its
 * flipped flag.
 */
package com.pririlix.jazzcat.steampunkfearfoundryfree.effects;

import android.view.animation.AccelerateInterpolator;

import com.pririlix.jazzcat.render.RenderTarget;
import com.pririlix.jazzcat.render.SpriteBatch;

import java.util.Random;

public final class Sparkles {
	private static final Random random = new Random();
	private static final AccelerateInterpolator accelerator = new AccelerateInterpolator(0.7f);
	
	private int lifetime = 1500;
	
	private boolean initialized = false;
	
	private int count;
	private float[] xPositions;
	private float[] progress;
	private float[] wobble;
	private float[] sizes;
	private boolean[] visible;
	private long[] startTimes;
	private boolean[] flipped;
	
	public Sparkles(int numParticles) {
		count = numParticles;
		xPositions = new float[numParticles];
		progress = new float[numParticles];
		wobble = new float[numParticles];
		sizes = new float[numParticles];
		visible = new boolean[numParticles];
		startTimes = new long[numParticles];
		flipped = new boolean[numParticles];
	}
	
	private void respawn(final long time, int index) {
		xPositions[index] = random.nextFloat();
		progress[index] = 0.0f;
		wobble[index] = random.nextFloat();
		sizes[index] = 0.3f + random.nextFloat() * 1.5f;
		// The start is delayed by up to 1500 ms, so particles do not all launch together; until
		// then update keeps them hidden.
		startTimes[index] = Math.round(time + random.nextFloat() * 1500.0f);
		flipped[index] = random.nextBoolean();
	}
	
	public final void update(final long time) {
		// The first update seeds every particle from that call's time.
		if (!initialized) {
			for (int i = 0; i < count; ++i) {
				respawn(time, i);
			}
			
			initialized = true;
		}
		
		for (int i = 0; i < count; ++i) {
			if (time < startTimes[i]) {
				visible[i] = false;
				continue;
			}
			
			// Expired particles are hidden and respawned with a later start: a start of 8000 seen
			// at time 10000 is past 9500, so the new start falls between 10000 and 11500.
			if (time > startTimes[i] + lifetime) {
				if (startTimes[i] < time) {
					visible[i] = false;
					respawn(time, i);
				}
				
				continue;
			}
			
			visible[i] = true;
			progress[i] = (float) (time - startTimes[i]) / lifetime;
		}
	}
	
	public final void draw(SpriteBatch batch, RenderTarget rt, float x, float y, float width, float height, float scale, boolean flip) {
		for (int i = 0; i < count; ++i) {
			if (!visible[i]) {
				continue;
			}
			
			if (flip != flipped[i]) {
				continue;
			}
			
			// The sine term swings 2.5 times over a life, up to 1% of the width either side, on
			// top of a fixed shift below 0.01.
			final float wobbleAmount = wobble[i] * 0.01f + ((float) Math.sin(progress[i] * Math.PI * 5.0)) * 0.01f * width;
			
			batch.setSprite(2, (int) width, (int) height, sizes[i] * scale);
			// With factor 0.7 the interpolator maps progress p to p^1.4, so the sparkle moves from
			// y to y - height, slowly at first: p 0.5 gives y - 0.38 * height.
			batch.draw(rt, wobbleAmount + (xPositions[i] * width + x), (1.0f - accelerator.getInterpolation(progress[i])) * height - height + y);
		}
	}
}
