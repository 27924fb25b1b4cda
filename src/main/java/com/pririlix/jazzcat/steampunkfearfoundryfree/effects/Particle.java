/*
 * Animates and draws one figure of a row, picked by an integer kind that selects its sprites,
 * placement, sway and glow. The constructor randomises its timing and sway, then update advances
 * the shared phases, the shimmer, the ornament type and the two colours, and draw reads all of
 * these to lay out the figure's sprites around a tile origin. A frame should call update before
 * draw, since draw reads only stored state. Touch input feeds the two shimmer envelopes for kinds
 * 7 and 21, and reset restarts the first one.
 */
package com.pririlix.jazzcat.steampunkfearfoundryfree.effects;

import android.view.MotionEvent;

import com.pririlix.jazzcat.render.Envelope;
import com.pririlix.jazzcat.render.EnvelopeState;
import com.pririlix.jazzcat.render.RenderTarget;
import com.pririlix.jazzcat.render.Rgba;
import com.pririlix.jazzcat.render.SpriteBatch;
import com.pririlix.jazzcat.steampunkfearfoundryfree.WallpaperSettings;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public final class Particle implements Effect, TouchHandler {
	/**
	 * One generator shared by every instance, so figures built in the same frame still get
	 * different periods, sway amounts and ornaments.
	 */
	private static final Random random = new Random();
	private Rgba fillColor;
	private Rgba glowColor;

    private int kind = 3;
    private int period = 2000;
    private long startTime;
    private float bobAmount = 0.05f;
    private float swingAmount = 0.05f;
    private float phase = 0f;
    private float progress = 0f;
    private float progressPeriod = 6000f;

    private float slowPhase = 0f;
    private float slowPeriod = 15000f;
    private float pulsePhase = 0f;
    private float pulsePeriod = 10000f;

    private Envelope shimmerA = new Envelope(300, 500, 500);
    private Envelope shimmerB = new Envelope(1000, 1000, 500);

    private float brightness = 1.0f;

	public Particle(long startTime, int kind) {
        this.kind = kind;
        // The period is spread to 1400–2599 ms, so figures in a row sway out of step.
        this.period += random.nextInt(1200) - 600;
        this.startTime = startTime;
        // Bob lies in [0.025, 0.055) and swing in [0.025, 0.05). Draw scales both by degrees of a
        // unit sine, so at most about 3.2 units and 2.9 degrees.
        this.bobAmount = 0.025f + random.nextFloat() * 0.03f;
        this.swingAmount = 0.025f + random.nextFloat() * 0.025f;
        ornamentDelay = 400 + random.nextInt(300);
        ornamentType = random.nextInt(5);
        // The sparkle count is either 1–25 or 20–59, chosen with equal odds.
        this.ornament = new Sparkles(random.nextBoolean() ? 1 + random.nextInt(25) : 20 + random.nextInt(40));
        this.fillColor = new Rgba();
        this.glowColor = new Rgba();
    }	
	
	/**
	 * Sets sprite 0 at the same 0.90 scale that draw uses for its tile, so the returned width
	 * matches the width of each drawn figure. It leaves the batch on that sprite, so callers can
	 * read its height straight after.
	 */
	public static int measureSprite(SpriteBatch batch, float windowWidth, float windowHeight) {
		batch.setSprite(0, (int)windowWidth, (int)windowHeight, 0.90f);
		return batch.width;
	}

	@Override
	public final void reset() {
		// Restarts the first envelope at the current monotonic clock in milliseconds.
		shimmerA.start(EnvelopeState.RELEASE_1, TimeUnit.MILLISECONDS.convert(System.nanoTime(), TimeUnit.NANOSECONDS));
	}

	public final void setBrightness(float brightness) {
		this.brightness = brightness;
	}
	
	/**
	 * Field initialisers run before the constructor body, so the random values set there replace
	 * these defaults.
	 */
	private int ornamentDelay = 0;
	/**
	 * Starts at 0, so the first update with a positive time picks a new ornament type at once.
	 */
	private long ornamentNext = 0;
	private int ornamentType = 1;
	
	private Sparkles ornament;

	@Override
	public final void update(long time, WallpaperSettings settings) {
        // The type is redrawn from 0–4 once per ornamentDelay (400–699 ms). For example, at time
        // 1000 with delay 500, the next change comes after time 1500.
        if (time > ornamentNext) {
            ornamentType = random.nextInt(5);
            ornamentNext = time + ornamentDelay;
        }
        this.ornament.update(time);

        // Each phase is the fraction of its cycle elapsed since startTime, in [0, 1). For example,
        // 3000 ms elapsed with a 2000 ms period gives 0.5. If time is before startTime, Java's
        // remainder is negative and so is the phase.
        this.phase = (float)((time - startTime) % this.period) / this.period;
        this.pulsePhase = (float)((time - startTime) % this.pulsePeriod) / this.pulsePeriod;
        this.slowPhase = (float)((time - startTime) % this.slowPeriod) / this.slowPeriod;

        // Only kind 7 runs the shimmer oscillator. Every kind runs the colour tables: the fill tints
        // kind 7's sprite 36 and the glow colour tints the glows of the other kinds.
        if (this.kind == 7) {
            this.shimmerA.update(time, true);
        }
        // This default fill stays only when settings.color matches none of the cases below, and it
        // does not use brightness.
        fillColor.set(shimmerA.getValue(), 0.2f + 0.8f * shimmerA.getValue(), 0.3f * shimmerA.getValue(), 1);
        	switch (settings.color) {
        	case BLUE:
        		// Each fill channel goes from its constant at shimmer 0 to the constant plus the
        		// factor at full shimmer. For example, blue red goes from 0.196 to 1.0 when brightness
        		// is 1. Brightness dims every channel.
        		fillColor.set(brightness * shimmerA.getValue() * 0.8039216f + 0.19607843f, 0.19607843f, brightness * 0.8039216f * shimmerA.getValue() + 0.19607843f, 1);
        		// The glow colour is set for every kind, but draw reads it only for kinds 3, 4, 5,
        		// 6, 9 and 21.
        		glowColor.set(brightness * 0.39215687f, brightness, brightness, 1);
        		break;
        	case GREEN:
        		fillColor.set(brightness * shimmerA.getValue(), brightness * (0.5f + 0.5f * shimmerA.getValue()), brightness * (0.3f * shimmerA.getValue()), 1);
        		glowColor.set(brightness, 1f, brightness * 0.3f, 1);
        		break;
        	case PINK:
        		fillColor.set(brightness * shimmerA.getValue() * 0.60784316f + 0.39215687f, brightness * 0.3529412f * shimmerA.getValue() + 0.3137255f, brightness * 0.5137255f * shimmerA.getValue() + 0.39215687f, 1);
        		glowColor.set(brightness, brightness * 0.19607843f, brightness, 1);
        		break;
        	case BROWN:
        		fillColor.set(brightness * shimmerA.getValue() * 0.60784316f + 0.39215687f, brightness * 0.3137255f * shimmerA.getValue() + 0.21176471f, brightness * 0.11764706f, 1);
        		glowColor.set(brightness, brightness, brightness, 1);
        		break;
        	case GRAY:
        		fillColor.set(brightness * shimmerA.getValue() * 0.7254902f + 0.27450982f, brightness * 0.7254902f * shimmerA.getValue() + 0.27450982f, brightness * 0.7254902f * shimmerA.getValue() + 0.27450982f, 1);
        		glowColor.set(brightness, brightness, brightness, 1);
        		break;
        	case RED:
        		fillColor.set(brightness * shimmerA.getValue() * 0.60784316f + 0.39215687f, brightness * 0.47058824f * shimmerA.getValue() + 0.23529412f, brightness * 0.078431375f * shimmerA.getValue() + 0.039215688f, 1);
        		glowColor.set(brightness, brightness * 0.11764706f, brightness * 0.11764706f, 1);
        		break;
        	case PURPLE:
        		fillColor.set(brightness * shimmerA.getValue() * 0.39215687f + 0.60784316f, brightness * 0.11764706f * shimmerA.getValue() + 0.078431375f, brightness * 0.60784316f * shimmerA.getValue() + 0.39215687f, 1);
        		glowColor.set(brightness, brightness * 0.19607843f, brightness, 1);
        		break;
        	}
        // Only kind 21 needs progress, which turns its sprite 32 once per 6000 ms. For example,
        // 1500 ms gives 0.25, which is 90 degrees.
        if (this.kind == 21) {
        	progress = (float)((time - startTime) % this.progressPeriod) / this.progressPeriod;
        }
	}
	
    @Override
    public final void onTouchEvent(MotionEvent event) {
        // Only these two kinds forward touches. Both envelopes get the same millisecond timestamp,
        // so their responses stay aligned.
        if (this.kind == 7 || this.kind == 21) {
            long ts = TimeUnit.MILLISECONDS.convert(System.nanoTime(), TimeUnit.NANOSECONDS);
            this.shimmerA.onTouch(event.getAction(), ts);
            this.shimmerB.onTouch(event.getAction(), ts);
        }
    }
	
	public final void draw(SpriteBatch batch, RenderTarget target, float x, float y, float windowWidth, float windowHeight) {
		// Grey at the current brightness dims every sprite drawn before a later setColor.
		target.setColor(brightness, brightness, brightness, 1);
		int w, h;
		batch.setSprite(0, (int)windowWidth, (int)windowHeight, 0.90f);
		// Scales every sprite to the window as sprite 0's drawn height over its reference height.
		float sizeRatio = Math.abs((float)batch.height / (float)batch.referenceHeight);
		// The default centre is 30% across and down the tile, and most kinds override one or both.
		float baseCX = (float)batch.width * 0.3f;
		float baseCY = (float)batch.height * 0.3f;
		w = batch.width;
		h = batch.height;
		// The Y axis is flipped for the ornament, measured from the window bottom. It is drawn
		// here behind the body at 0.35 scale and again after it at 0.5.
		ornament.draw(batch, target, x + w * 0.20f, windowHeight - y - h * 0.20f, w * 0.45f, h * 0.62f, sizeRatio * 0.35f, true);

		float spriteSize = sizeRatio;
		switch (this.kind) {
		case 3: baseCY = (float)h * 0.20f; spriteSize = sizeRatio * 1.7f; break;
		case 4: baseCY = (float)h * 0.27f; spriteSize = sizeRatio * 1.3f; break;
		case 5: baseCX = (float)w * 0.27f; baseCY = (float)h * 0.35f; spriteSize = sizeRatio * 1.8f; break;
		case 6: baseCX = (float)w * 0.25f; baseCY = (float)h * 0.23f; spriteSize = sizeRatio * 2f; break;
		case 7: baseCX = (float)w * 0.22f; baseCY = (float)h * 0.23f; spriteSize = sizeRatio * 2.2f; break;
		case 8: baseCX = (float)w * 0.20f; spriteSize = sizeRatio * 2.2f; break;
		case 9: baseCX = (float)w * 0.29f; baseCY = (float)h * 0.22f; spriteSize = sizeRatio * 1.25f; break;
		case 21: baseCX = (float)w * 0.24f; baseCY = (float)h * 0.27f; spriteSize = sizeRatio * 2.3f; break;
		default: break;
		}	
		// The sine and cosine run a quarter cycle apart. For example, with swing 0.05 at phase
		// 0.25, sin is 1, so bodyRot is 0.05 × 57.3 ≈ 2.86° while dropY is 0.
		float bodyRot = swingAmount * (float)Math.toDegrees(Math.sin(phase * 2f * Math.PI));
		float dropY = bobAmount * (float)Math.toDegrees(Math.cos(phase * 2f * Math.PI));
		// the sprite id of each body part is the particle's kind
		if (this.kind == 8) {
            // Kind 8 draws two small copies of its own sprite before the main one, with opposite
            // rotations and different bob weights.
            batch.setSprite(this.kind, (int) windowWidth, (int) windowHeight, spriteSize * 0.3f);
            batch.drawRotated(target, x + baseCX + w * 0.05f, y + baseCY - h * 0.05f - dropY * 0.8f, batch.width, batch.height, -bodyRot);
            batch.setSprite(this.kind, (int) windowWidth, (int) windowHeight, spriteSize * 0.4f);
            batch.drawRotated(target, x + baseCX + w * 0.15f, y + baseCY + h * 0.3f - dropY * 0.9f, batch.width, batch.height, bodyRot);
        } else if (this.kind == 21) {
        	// Kind 21 sways at a quarter of the angle. Its spinning sprite 32 is drawn after the
        	// body.
        	bodyRot *= 0.25f;
		} else if (this.kind == 7) {
            batch.setSprite(34, (int) windowWidth, (int) windowHeight, spriteSize * 0.90f);
            batch.drawRotated(target, x + baseCX, y + baseCY - dropY + h * 0.32f, batch.width, batch.height, bodyRot + 8f);
            
            batch.setSprite(36, (int) windowWidth, (int) windowHeight, spriteSize * 1.08f);
            // Only sprite 36 takes the fill colour. The colour is then reset to full white, so
            // kind 7's main body below is drawn at white rather than brightness grey.
            target.setColor(fillColor.red, fillColor.green, fillColor.blue, fillColor.alpha);
            batch.drawRotated(target, x + baseCX + w * 0.21f, y + baseCY + dropY + h * 0.04f, batch.width, batch.height, bodyRot);
            target.setColor(1, 1, 1, 1);
        } else if (this.kind == 9) {
            batch.setSprite(35, (int) windowWidth, (int) windowHeight, spriteSize * 1.2f);
            batch.drawRotated(target, x + baseCX * 1.07f, y + baseCY - dropY + h * 0.32f, batch.width, batch.height, bodyRot + 15);
            
            batch.setSprite(this.kind, (int) windowWidth, (int) windowHeight, spriteSize * 0.6f);
            batch.drawRotated(target, x + baseCX + w * 0.2f, y + baseCY + dropY + h * 0.2f, batch.width, batch.height, bodyRot + 20);
            
            // After the two extra parts, kind 9's main body leans 15 degrees back and shrinks to
            // 70%.
            bodyRot -= 15;
            spriteSize *= 0.7f;
        }
		
        {
            // Every kind draws its main body with its own kind number as the sprite id.
            batch.setSprite(this.kind, (int) windowWidth, (int) windowHeight, spriteSize);
            batch.drawRotated(target, x + baseCX, y + baseCY + dropY, batch.width, batch.height, bodyRot);
        }
        
        // Two more, smaller copies for kind 8 are drawn in front of the main body.
        if (this.kind == 8) {
            batch.setSprite(this.kind, (int) windowWidth, (int) windowHeight, spriteSize * 0.2f);
            batch.drawRotated(target, x + baseCX + w * 0.4f, y + baseCY - h * 0.07f - dropY * 1.1f, batch.width, batch.height, -bodyRot);
            batch.setSprite(this.kind, (int) windowWidth, (int) windowHeight, spriteSize * 0.25f);
            batch.drawRotated(target, x + baseCX + w * 0.35f, y + baseCY + h * 0.27f - dropY * 0.5f, batch.width, batch.height, bodyRot);
        } else if (this.kind == 21) {
    		batch.setSprite(32, (int)windowWidth, (int)windowHeight, spriteSize);
    		batch.drawRotated(target, x + baseCX + w * 0.16f, y + baseCY + h * 0.095f + dropY, batch.width, batch.height, (float)Math.toDegrees(this.progress * 2f * Math.PI));
        }
		ornament.draw(batch, target, x + w * 0.20f, windowHeight - y - h * 0.20f, w * 0.45f, h * 0.62f, sizeRatio * 0.5f, false);
        if (this.kind == 21) {
        	final int glow = 38;
            batch.setSprite(glow, (int) windowWidth, (int) windowHeight, sizeRatio * 3.03f);
            // Glow alpha follows a half sine over the 15000 ms slow cycle. It peaks at 0.8
            // mid-cycle and falls to 0 at each end, with colour kept at 20%.
            float alpha = (float)Math.sin((1 - this.slowPhase) * Math.PI);
            target.setColor(glowColor.red * 0.2f * brightness, glowColor.green * 0.2f * brightness, glowColor.blue * 0.2f * brightness, alpha * 0.8f);
            batch.draw(target, x + w * 0.2f, y + h * 0.2f);
        } else if (this.kind == 3) {
            final int glow = 38;
            batch.setSprite(glow, (int) windowWidth, (int) windowHeight, sizeRatio * 3.03f);
            // The pulse scales the colour rather than the alpha. At pulsePhase 0.5 the glow
            // reaches 1.1× the glow colour, and at 0 it is black at alpha 0.5.
            float alpha = (float)Math.sin(this.pulsePhase * Math.PI);
            target.setColor(glowColor.red * alpha * 1.1f * brightness, glowColor.green * alpha * 1.1f * brightness, glowColor.blue * alpha * 1.1f * brightness, 0.5f);
            batch.draw(target, x + w * 0.2f, y + h * 0.2f);
        } else if (this.kind == 9) {
            final int glow = 38;
            batch.setSprite(glow, (int) windowWidth, (int) windowHeight, sizeRatio * 3.03f);
            // Kind 9's glow is steady at 1.2× with no time variation.
            target.setColor(glowColor.red * 1.2f * brightness, glowColor.green * 1.2f * brightness, glowColor.blue * 1.2f * brightness, 0.5f);
            batch.draw(target, x + w * 0.2f, y + h * 0.2f);
        } else if (this.kind == 6 || this.kind == 4) {
            final int glow = 38;
            batch.setSprite(glow, (int) windowWidth, (int) windowHeight, sizeRatio * 3.03f);
            // sin((1 − p)π) equals sin(pπ) for p in [0, 1], so this follows the same 10000 ms
            // curve as kind 3, but through alpha.
            float alpha = (float)Math.sin((1 - this.pulsePhase) * Math.PI);
            target.setColor(glowColor.red * 1.4f * brightness, glowColor.green * 1.4f * brightness, glowColor.blue * 1.4f * brightness, alpha * 0.7f);
            batch.draw(target, x + w * 0.2f, y + h * 0.2f);
        } else if (this.kind == 5) {
            final int glow = 38;
            batch.setSprite(glow, (int) windowWidth, (int) windowHeight, sizeRatio * 3.03f);
            // Kind 5 doubles the glow colour and fades it over the 15000 ms slow cycle. Kinds 7
            // and 8 get no glow.
            float alpha = (float)Math.sin(this.slowPhase * Math.PI);
            target.setColor(glowColor.red * 2f * brightness, glowColor.green * 2f * brightness, glowColor.blue * 2f * brightness, alpha * 0.9f);
            batch.draw(target, x + w * 0.2f, y + h * 0.2f);
        }
       
		// Brightness grey is restored because the glows and kind 7 left other colours set.
		target.setColor(brightness, brightness, brightness, 1);
		
		final int fuzzyLight = 0;
		batch.setSprite(fuzzyLight, (int) windowWidth, (int) windowHeight, 0.90f);
        // Unlike the figure's sprites, sprite 0 is placed at the sprite's own y minus the row y.
        batch.draw(target, x, batch.y - y);
        
        final float adj = 1.04f;
        // shifted sideways by the current ornament type
        batch.setSprite(51, (int) windowWidth, (int) windowHeight, adj * sizeRatio);
        // Each ornament type moves sprite 51 one sprite width to the right, so types 0–4 span five
        // widths.
        batch.draw(target, x + (w * 0.238f) + batch.width * this.ornamentType, y + (h * 0.195f));
	}

}
