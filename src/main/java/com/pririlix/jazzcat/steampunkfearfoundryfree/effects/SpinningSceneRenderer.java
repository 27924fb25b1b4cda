/*
 * Animates and draws a layered clockwork scene of sprites on every frame. update(time, settings)
 * turns elapsed time, the settings and touch state into phases, tints, angles, pulse and tilt, and
 * stores them in fields that draw then reads to place and rotate each sprite. onTouchEvent feeds
 * two envelopes and also sets a drag-driven rotation offset and sway value, which update eases
 * back to rest after release. While no touch is running, update schedules random timed bursts.
 * Each burst pairs an envelope with an index that decides which colors, angles, pulse and tilt it
 * overrides.
 */
package com.pririlix.jazzcat.steampunkfearfoundryfree.effects;

import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.pririlix.jazzcat.render.Envelope;
import com.pririlix.jazzcat.render.EnvelopeState;
import com.pririlix.jazzcat.render.RenderTarget;
import com.pririlix.jazzcat.render.Rgba;
import com.pririlix.jazzcat.render.SpriteBatch;
import com.pririlix.jazzcat.render.WeightedAnimation;
import com.pririlix.jazzcat.steampunkfearfoundryfree.WallpaperSettings;

import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * All state lives in plain fields shared by update, onTouchEvent and draw, and nothing here
 * synchronizes access between them.
 */
public final class SpinningSceneRenderer implements Effect, TouchHandler {
	
	/**
	 * Smoke frames are timed from touchDownTime, and the sway settle easing is timed from
	 * touchUpTime.
	 */
	private long touchDownTime;
	private long touchUpTime;
	/**
	 * Length of one full main gear turn, in the same units as update's time; update overwrites it
	 * every frame from the speed setting.
	 */
	private int rotationPeriod = 24000;
	private float spinPhase = 0;
	private int shimmerPeriod = 16000;
	private float shimmerPhase = 0;
	/**
	 * Time the sway takes to fall from its base to zero after the finger is lifted.
	 */
	private float settleDuration = 2000f;
	/**
	 * The sway sine takes PI * (t % period) / period, so it covers only half a wave per period and
	 * stays between 0 and 1.
	 */
	private int swayPeriod = 3600;
	private float sway = 0;
	private float cyclePhase = 0;
	private int cycleLength = 1200;
	private long startTime = 0;
	private long currentTime = 0;
	private float viewWidth = 0;
	private float viewHeight = 0;
	private float brightness = 0;
	/**
	 * Sparks are played during bursts that set sparkleFlag; smoke is played while releaseEnvelope
	 * is active.
	 */
	private WeightedAnimation sparks = new WeightedAnimation(18);
	private WeightedAnimation smoke = new WeightedAnimation(56);
	/**
	 * touchEnvelope scales the primary tint; releaseEnvelope sets the smoke alpha.
	 */
	private Envelope touchEnvelope = new Envelope(300, 1000, 1000);
	private Envelope releaseEnvelope = new Envelope(500, 1000, 500);
	private Interpolator interpolator = new AccelerateDecelerateInterpolator();
	private boolean touching = false;
	private float touchStartX = 0;
	private float touchStartY = 0;
	/**
	 * Radians added to the main gears; rotationOffsetStart snapshots it at touch down, so
	 * successive drags accumulate.
	 */
	private float rotationOffset = 0;
	private float rotationOffsetStart = 0;
	private boolean snapRotation = true;
	private boolean mirrored = false;
	private Rgba primaryColor = new Rgba();
	private Rgba secondaryColor = new Rgba();
	private boolean trailEnabled = true;
	private Random random = new Random();
	/**
	 * True only while update finds time inside the scheduled burst window.
	 */
	private boolean burstActive = false;
	/**
	 * Degrees passed to drawRotated: A and B turn two centre pieces, and C and D turn the left and
	 * right arms. update recomputes them every frame.
	 */
	private float angleA = 0;
	private float angleB = 0;
	private float angleC = 0;
	private float angleD = 0;
	private long burstStart = 0;
	private int burstIndex = 0;
	/**
	 * The next burst starts between minBurstDelay and minBurstDelay + maxBurstDelay - 1 after
	 * scheduling.
	 */
	private int minBurstDelay = 1000;
	private int maxBurstDelay = 5000;
	private float tilt = 0;
	private Envelope spinEnvelope = new Envelope(200, 3000, 200);
	private Envelope flashEnvelope = new Envelope(500, 2500, 500);
	private Envelope pulseEnvelope = new Envelope(200, 1500, 300);
	private Envelope steadyEnvelope = new Envelope(500, 500, 500); 
	private Envelope wobbleEnvelope = new Envelope(200, 1300, 200);
	private Envelope glowEnvelope = new Envelope(250, 1000, 250);
	private Envelope fadeEnvelope = new Envelope(400, 2500, 400);
	private Envelope sparkleEnvelope = new Envelope(100, 1500, 100);
	/**
	 * burstStart starts at 0, so the first idle update finds this window already over and
	 * schedules a real burst.
	 */
	private Envelope currentEnvelope = pulseEnvelope;
	private boolean sparkleFlag = false;
	/**
	 * Vertical offset factor for several sprites, reset to 0 every update so only a running burst
	 * moves them.
	 */
	private float pulse = 0;
	private Rgba trailColor = new Rgba();
	/**
	 * swayValue is the live sway that drives angles and smoke height; swayBase is the value it
	 * eases from, or drags from.
	 */
	float swayValue = 0;
	float swayBase = 0;
	
	/**
	 * startTime anchors every phase computed in update; the two frame sequences are filled once
	 * here and played by draw.
	 */
	public SpinningSceneRenderer(long startTime) {
		this.startTime = startTime;
		sparks.addFrame(39, 32);
		sparks.addFrame(29, 32);
		sparks.addFrame(28, 32);
		sparks.addFrame(27, 32);
		sparks.addFrame(26, 32);
		sparks.addFrame(25, 32);
		sparks.addFrame(23, 32);
		sparks.addFrame(24, 32);
		sparks.addFrame(-1, 128);
		
		smoke.addFrame(39, 50);
		smoke.addFrame(29, 50);
		smoke.addFrame(28, 50);
		smoke.addFrame(29, 50);
		smoke.addFrame(28, 50);
		smoke.addFrame(27, 50);
		smoke.addFrame(28, 50);
		smoke.addFrame(27, 50);
		smoke.addFrame(26, 50);
		smoke.addFrame(27, 50);
		smoke.addFrame(26, 50);
		smoke.addFrame(25, 50);
		smoke.addFrame(26, 50);
		smoke.addFrame(25, 50);
		smoke.addFrame(24, 50);
		smoke.addFrame(25, 50);
		smoke.addFrame(24, 50);
		smoke.addFrame(23, 50);
		smoke.addFrame(24, 50);
		smoke.addFrame(23, 50);
		smoke.addFrame(24, 50);
		smoke.addFrame(23, 50);
		smoke.addFrame(24, 50);
		smoke.addFrame(23, 50);
		smoke.addFrame(24, 50);
		smoke.addFrame(25, 50);
		smoke.addFrame(24, 50);
		smoke.addFrame(25, 50);
		smoke.addFrame(26, 50);
		smoke.addFrame(25, 50);
		smoke.addFrame(26, 50);
		smoke.addFrame(27, 50);
		smoke.addFrame(26, 50);
		smoke.addFrame(27, 50);
		smoke.addFrame(28, 50);
		smoke.addFrame(27, 50);
		smoke.addFrame(28, 50);
		smoke.addFrame(29, 50);
		smoke.addFrame(28, 50);
		smoke.addFrame(29, 50);
		smoke.addFrame(39, 50);
		smoke.addFrame(29, 50);
		smoke.addFrame(39, 50);
		smoke.addFrame(29, 50);
		smoke.addFrame(39, 50);
		smoke.addFrame(29, 50);
		smoke.addFrame(39, 50);
	}
	
	// Picks a random burst effect and the time at which it starts
	private void scheduleBurst(long time) {
		// Example: with VERY_FREQUENT (2000, 5000) and time 10000, nextInt(5000) gives 0 to 4999,
		// so burstStart falls between 12000 and 16999.
		burstStart = minBurstDelay + time + random.nextInt(maxBurstDelay);
		burstIndex = random.nextInt(10);
		// The random flag stands only for indices 0, 2, 3, 4, 7 and 9; cases 1, 5 and 6 force
		// sparks on and case 8 forces them off.
		sparkleFlag = random.nextBoolean();
		switch(burstIndex) {
		case 0:
			currentEnvelope = spinEnvelope;
			break;
		case 1:
			sparkleFlag = true;
			currentEnvelope = pulseEnvelope;
			break;
		case 2:
		case 3:
			currentEnvelope = steadyEnvelope;
			break;
		case 4:
			currentEnvelope = wobbleEnvelope;
			break;
		case 5:
			currentEnvelope = spinEnvelope;
			sparkleFlag = true;
			break;
		case 6:
			currentEnvelope = flashEnvelope;
			sparkleFlag = true;
			break;
		case 7:
			currentEnvelope = glowEnvelope;
			break;
		case 8:
			sparkleFlag = false;
			currentEnvelope = fadeEnvelope;
			break;
		case 9:
			currentEnvelope = sparkleEnvelope;
			break;
		}
		// The envelope is left idle so update can start it at burstStart once the window opens.
		currentEnvelope.setState(EnvelopeState.NONE);
		burstActive = false;
	}
	
	@Override
	public final void reset() {
		// Both envelopes are sent to RELEASE_1 from the current millisecond clock, and the touch
		// is dropped.
		releaseEnvelope.start(EnvelopeState.RELEASE_1, TimeUnit.MILLISECONDS.convert(System.nanoTime(), TimeUnit.NANOSECONDS));
		touchEnvelope.start(EnvelopeState.RELEASE_1, TimeUnit.MILLISECONDS.convert(System.nanoTime(), TimeUnit.NANOSECONDS));
		touching = false;
	}
	
	public final void setBrightness(float brightness) {
		this.brightness = brightness;
	}
	
	@Override
	public final void update(long time, WallpaperSettings settings) {
		currentTime = time;
		// cycleLength here is the value the previous update set, because the speed switch comes
		// later. Example: 3000 elapsed with 1200 gives 600 / 1200 = 0.5.
		cyclePhase = (float)(((time - startTime) % cycleLength)) / cycleLength;
		if (!touching) {
			// Let the sway ease back to rest after the finger is lifted
			if(time - touchUpTime < settleDuration) {
				long timeAfterTouchUp = time - touchUpTime;
				// Quarter sine ease: 1000 ms after release with a settle of 2000 gives angle PI/4,
				// so swayValue is about 0.29 times swayBase.
				double angle = ((timeAfterTouchUp / settleDuration) * Math.PI) / 2d;
				swayValue = (1 - (float)Math.sin(angle)) * swayBase;
			} else {
				swayValue = 0;
			}
			// Feeds this frame's value back as the base, so the next frame scales the value
			// already reduced here.
			swayBase = swayValue;
		}
		// These are the resting angles; the arms sit 2 degrees out either way plus five times the
		// sway.
		angleA = 3 * swayValue;
		angleB = 5 * swayValue;
		angleC = 2 + (5 * swayValue);
		angleD = -2 + (5 * swayValue);
		
		// Settings are copied on every frame, so a changed setting shows on the next update.
		trailEnabled = settings.steamOnTouch;
		releaseEnvelope.update(time, true);
		touchEnvelope.update(time, true);
		snapRotation = settings.snapRotation;
		mirrored = settings.mirrorSceneGears;
		switch(settings.sceneSpeed) {
		// Any speed not listed falls to the slowest timing.
		default:
			cycleLength = 2400;
			rotationPeriod = 79200;
			break;
		case SLOWER:
			cycleLength = 1800;
			rotationPeriod = 54000;
			break;
		case SLOW:
			cycleLength = 1200;
			rotationPeriod = 36000;
			break;
		case MEDIUM:
			cycleLength = 1200;
			rotationPeriod = 24000;
			break;
		case FAST:
			cycleLength = 1000;
			rotationPeriod = 15000;
			break;
		case FASTER:
			cycleLength = 800;
			rotationPeriod = 8000;
			break;
		case FASTEST:
			cycleLength = 600;
			rotationPeriod = 4800;
			break;
		}
		shimmerPhase = (float)(((time - startTime) % shimmerPeriod)) / shimmerPeriod;
		spinPhase = (float)(((time - startTime) % rotationPeriod)) / rotationPeriod;
		// Example: with swayPeriod 3600, 900 elapsed gives sin(PI/4) of about 0.71, and 1800 gives
		// 1.
		sway = (float)Math.sin((Math.PI * ((time - startTime) % swayPeriod)) / (float)swayPeriod);
		float touchVal = touchEnvelope.getValue();
		// Bursts 0 to 4, 7 and 9 drive the primary tint with their own envelope; bursts 5, 6 and 8
		// keep the touch envelope.
		if(burstActive && (burstIndex <= 4 || burstIndex == 7 || burstIndex == 9)) {
			touchVal = currentEnvelope.getValue();
		}
		// Each channel is brightness * envelope * range + floor. With BLUE at brightness 1, red
		// goes from 20/255 at value 0 to 100/255 at value 1. GREEN's secondary ignores brightness,
		// BROWN's primary blue ignores touchVal, and an unlisted color keeps the last tints.
		switch(settings.color) {
		case BLUE:
			primaryColor.set(
					(brightness * touchVal * (80f / 255f)) + (20f / 255f),
					(brightness * touchVal * (200f / 255f)) + (55f / 255f),
					(brightness * touchVal * (155f / 255f)) + (100f / 255f), 1);
			secondaryColor.set(
					(brightness * sway * (50f / 255f)) + (50f / 255f),
					(brightness * sway * (155f / 255f)) + (100f / 255f),
					(brightness * sway * (155f / 255f)) + (100f / 255f), 1);
			break;
		case RED:
			primaryColor.set(
					(brightness * touchVal * (155f / 255f)) + (100f / 255f),
					(brightness * touchVal * (120f / 255f)) + (60f / 255f),
					(brightness * touchVal * (20f / 255f)) + (10f / 255f), 1);
			secondaryColor.set(
					(brightness * sway * (100f / 255f)) + (155f / 255f),
					(brightness * sway * (20f / 255f)) + (10f / 255f),
					(brightness * sway * (20f / 255f)) + (10f / 255f),
					1);
			break;
		case GREEN:
			primaryColor.set(
					brightness * touchVal,
					brightness * (0.5f + (0.5f * touchVal)),
					brightness * touchVal * 0.3f,
					1);
			secondaryColor.set(
					sway * 0.5f,
					sway * 0.5f + 0.5f,
					sway * 0.5f,
					1);
			break;
		case PURPLE:
			primaryColor.set(
					(brightness * touchVal * (155f / 255f)) + (100f / 255f),
					(brightness * touchVal * (50f / 255f)) + (20f / 255f),
					(brightness * touchVal * (140f / 255f)) + (100f / 255f),
					1);
			secondaryColor.set(
					(brightness * sway * (100f / 255f)) + (155f / 255f),
					(brightness * sway * (30f / 255f)) + (20f / 255f),
					(brightness * sway * (155f / 255f)) + (100f / 255f),
					1);
			break;
		case PINK:
			primaryColor.set(
					(brightness * touchVal * (155f / 255f)) + (100f / 255f),
					(brightness * touchVal * (90f / 255f)) + (80f / 255f),
					(brightness * touchVal * (131f / 255f)) + (100f / 255f),
					1);
			secondaryColor.set(
					(brightness * sway * (100f / 255f)) + (155f / 255f),
					(brightness * sway * (30f / 255f)) + (20f / 255f),
					(brightness * sway * (155f / 255f)) + (100f / 255f),
					1);
			break;
		case BROWN:
			primaryColor.set(
					(brightness * touchVal * (155f / 255f)) + (100f / 255f),
					(brightness * touchVal * (80f / 255f)) + (54f / 255f),
					brightness * (30f / 255f),
					1);
			secondaryColor.set(
					(brightness * sway * (155f / 255f)) + (100f / 255f),
					(brightness * sway * (80f / 255f)) + (54f / 255f),
					brightness * (30f / 255f) * sway,
					1);
			break;
		case GRAY:
			primaryColor.set(
					(brightness * touchVal * (185f / 255f)) + (70f / 255f),
					(brightness * touchVal * (185f / 255f)) + (70f / 255f),
					(brightness * touchVal * (185f / 255f)) + (70f / 255f),
					1);
			secondaryColor.set(
					(brightness * sway * (185f / 255f)) + (70f / 255f),
					(brightness * sway * (185f / 255f)) + (70f / 255f),
					(brightness * sway * (185f / 255f)) + (70f / 255f),
					1);
			break;
		}
		// Snapshot of the settled primary tint. Bursts 0, 5 and 6 blend from it toward pure red:
		// at envelope value v, red = v * (1 - r) + r, and green and blue fall to zero.
		trailColor.copyFrom(primaryColor);
		// An unlisted frequency keeps the previous delays.
		switch (settings.frequency) {
		case VERY_FREQUENT:
			minBurstDelay = 2000;
			maxBurstDelay = 5000;
			break;
		case FREQUENT:
			minBurstDelay = 4000;
			maxBurstDelay = 8000;
			break;
		case SOMETIMES:
			minBurstDelay = 8000;
			maxBurstDelay = 15000;
			break;
		case RARE:
			minBurstDelay = 15000;
			maxBurstDelay = 30000;
			break;
		}
		pulse = 0;
		tilt = 0;
		// Bursts advance only while no finger is down and the touch envelope is idle.
		if(!touching && touchEnvelope.getState() == EnvelopeState.NONE) {
			currentEnvelope.update(time, false);
			// Once the window has ended, the next burst is drawn at once.
			if(burstStart + currentEnvelope.getDuration() < time) {
				scheduleBurst(time);
			} else {
				if(time > burstStart && time < (burstStart + currentEnvelope.getDuration())) {
					burstActive = true;
					if(currentEnvelope.getState() == EnvelopeState.NONE) {
						// Starting at burstStart rather than now keeps the envelope aligned with
						// the window even if frames land late.
						currentEnvelope.start(EnvelopeState.ATTACK, burstStart);
					}
				} else {
					// Before the window opens, the envelope is held idle.
					currentEnvelope.setState(EnvelopeState.NONE);
					burstActive = false;
				}
			}
			// Apply the running burst effect
			if(currentEnvelope.getState() != EnvelopeState.NONE) {
				switch (burstIndex) {
				case 0:
				case 5:
					primaryColor.set(
							(currentEnvelope.getValue() * (1f - trailColor.red)) + trailColor.red,
							(currentEnvelope.getValue() * -trailColor.green) + trailColor.green,
							(currentEnvelope.getValue() * -trailColor.blue) + trailColor.blue,
							1);
					angleC = 2 + (currentEnvelope.getValue() * 6);
					angleD = -2 - (currentEnvelope.getValue() * 6);
					break;
				case 1:
					// No override here; this burst shows through the tint and the forced sparks.
					break;
				case 2:
				case 3:
					// Index 2 swings the centre pieces one way and index 3 the other; only index 2
					// also spreads the arms.
					angleA = currentEnvelope.getValue() * 3 * ((burstIndex == 2) ? 1 : -1);
					angleB = currentEnvelope.getValue() * 5 * ((burstIndex == 2) ? 1 : -1);
					tilt = -0.03f * currentEnvelope.getValue();
					if(burstIndex == 2) {
						angleC = 2 + (currentEnvelope.getValue() * 6);
						angleD = -2 - (currentEnvelope.getValue() * 6);
					}
					break;
				case 4:
				case 6:
					int pulseCount = (burstIndex == 4) ? 3 : 5;
					// |sin| over pulseCount full cycles gives twice that many dips per burst: 6
					// for index 4, 10 for index 6. Each dip reaches at most 1 / (2 PI), about
					// 0.16, below zero.
					pulse = -Math.abs((float)Math.sin(((time - burstStart) / (float)currentEnvelope.getDuration()) * Math.PI * pulseCount * 2d) / (float)(Math.PI * 2));
					tilt = -0.02f * currentEnvelope.getValue();
					if (burstIndex == 6) {
						primaryColor.set(
								(currentEnvelope.getValue() * (1f - trailColor.red)) + trailColor.red,
								(currentEnvelope.getValue() * -trailColor.green) + trailColor.green,
								(currentEnvelope.getValue() * -trailColor.blue) + trailColor.blue,
								1);
					}
					break;
				case 7:
					// One full sine cycle over the burst duration rocks the centre pieces back and
					// forth once.
					float glowPhase = (float)Math.sin((Math.PI * 2 * (time - burstStart)) / (float)currentEnvelope.getDuration());
					angleA = 3 * glowPhase;
					angleB = 5 * glowPhase;
					break;
				case 8:
					pulse = 0.25f * currentEnvelope.getValue();
					tilt = 0.05f * currentEnvelope.getValue();
					break;
				case 9:
					// Three full sine cycles over the duration flap the arms in opposite
					// directions.
					float sparkleSin = (float)Math.sin((Math.PI * 6 * (time - burstStart)) / (float)currentEnvelope.getDuration());
					angleC = 2 + (3 * sparkleSin);
					angleD = -2 - (3 * sparkleSin);
					break;
				}
			}
		} else {
			// A touch during a burst window pushes the burst out, rescheduling it from a point
			// 1000 after now.
			if(time > burstStart && time < (burstStart + currentEnvelope.getDuration())) {
				scheduleBurst(time + 1000);
			}
		}
	}
	
	@Override
	public final void onTouchEvent(MotionEvent event) {
		// viewWidth stays 0 until draw runs; the move branch divides by it.
		if (viewWidth != 0) {
			long time = TimeUnit.MILLISECONDS.convert(System.nanoTime(), TimeUnit.NANOSECONDS);
			touchEnvelope.onTouch(event.getAction(), time);
			// Smoke is triggered by touch only when the steam-on-touch setting is on.
			if(trailEnabled) {
				releaseEnvelope.onTouch(event.getAction(), time);
			}
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A touch landing during a burst does not set touching, so the burst keeps running
				// and the drag does not change the sway.
				if(!burstActive) {
					touching = true;
				}
				touchDownTime = time;
				touchStartX = event.getX();
				touchStartY = event.getY();
				rotationOffsetStart = rotationOffset;
				break;
			case MotionEvent.ACTION_UP:
				touching = false;
				touchUpTime = time;
				if(!burstActive) {
					swayBase = swayValue;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag of half the view width adds PI radians, or 180 degrees, and vertical
				// drags add to it in proportion to viewHeight.
				rotationOffset = rotationOffsetStart + (float)((event.getX() - touchStartX) / viewWidth * Math.PI * 2d) +
				(float)((event.getY() - touchStartY) / viewHeight * Math.PI * 2d);
				if(!burstActive) {
					// Example: dragging a quarter width adds 0.25 to the sway, so update sets
					// angleB to 1.25 degrees.
					swayValue = swayBase + ((event.getX() - touchStartX) / viewWidth);
				}
				break;
			}
		}
	}
	
	/**
	 * Sprites are drawn in sequence. Each load call replaces spriteBatch's width, height, x and y,
	 * so those fields are read right after the matching load.
	 */
	public final void draw(SpriteBatch spriteBatch, RenderTarget renderTarget, float width, float height) {
		renderTarget.setColor(brightness, brightness, brightness, 1);
		viewWidth = width;
		viewHeight = height;
		spriteBatch.loadSprite(1, (int)width, (int)height);
		// Ratio of the loaded sprite's height to its reference height; it scales every later
		// sprite.
		float scaleX = Math.abs((float)spriteBatch.height / (float)spriteBatch.referenceHeight);
		float segmentWidth = spriteBatch.width;
		float segmentHeight = spriteBatch.height;
		float baseX = spriteBatch.x;
		float baseY = 0 - (0.05f * height) + spriteBatch.y;	
		spriteBatch.loadScaledSprite(33, (int)width, (int)height, scaleX);
		// Most positions below are fractions of totalHeight, the combined height of sprite 1 and
		// sprite 33, measured from hexagonBottom.
		float totalHeight = segmentHeight + spriteBatch.height;
		float hexagonBottom = baseY - spriteBatch.height - (0.005f * segmentHeight);
		// Snaps to 4 degree steps: shimmerPhase 0.105 gives 37.8 degrees, 37.8 / 4 rounds to 9,
		// and 9 * 4 gives 36.
		float rotateHexagon = Math.round(
				((float)
				Math.toDegrees(
						(((Math.PI * 2) * shimmerPhase)))) / 4) * 4;
		spriteBatch.loadScaledSprite(40, (int)width, (int)height, scaleX * 1.1f);
		spriteBatch.drawRotated(
				renderTarget,
				baseX + (0.045f * segmentWidth),
				hexagonBottom + (0.498f * totalHeight),
				spriteBatch.width,
				spriteBatch.height,
				-rotateHexagon);
		// cos * 2 radians gives about plus or minus 114.6 degrees, so the interpolator input stays
		// within about plus or minus 0.32 before it is scaled by 720.
		float rotateLockRotation = (float)Math.toDegrees(Math.cos(Math.PI * 2d * cyclePhase) * 2);
		rotateLockRotation = interpolator.getInterpolation((rotateLockRotation / 360.0f)) * 720;
		spriteBatch.loadScaledSprite(41, (int)width, (int)height, scaleX);
		spriteBatch.drawRotated(renderTarget,
				baseX + (0.053f * segmentWidth),
				hexagonBottom + (0.395f * totalHeight),
				spriteBatch.width,
				spriteBatch.height,
				-rotateLockRotation);
		// Only this back sprite takes the secondary tint; the plain tint is restored just after.
		renderTarget.applyColor(secondaryColor);
		spriteBatch.loadScaledSprite(22, (int)width, (int)height, scaleX * 1.1f);
		spriteBatch.draw(
				renderTarget,
				spriteBatch.x - (0.2f * segmentWidth),
				hexagonBottom + (0.6f * totalHeight));
		renderTarget.setColor(brightness, brightness, brightness, 1);
		spriteBatch.loadSprite(1, (int)width, (int)height);
		spriteBatch.draw(renderTarget, baseX, baseY);
		// pulse shifts both primary-tinted sprites by up to 10% of totalHeight times pulse.
		float primaryColorY = hexagonBottom + (0.095f * totalHeight) +
								(0.1f * totalHeight) * pulse;
		renderTarget.setColor(primaryColor.red, primaryColor.green, primaryColor.blue, primaryColor.alpha);
		spriteBatch.loadScaledSprite(22, (int)width, (int)height, scaleX * 1.4f);
		spriteBatch.draw(renderTarget,
				spriteBatch.x - (0.18f * segmentWidth),
				primaryColorY);		
		spriteBatch.loadScaledSprite(22, (int)width, (int)height, scaleX * 1.4f);
		spriteBatch.draw(renderTarget,
				spriteBatch.x + (0.155f * segmentWidth),
				primaryColorY);
		renderTarget.setColor(brightness, brightness, brightness, 1);
		spriteBatch.loadScaledSprite(14, (int)width, (int)height, scaleX);
		float springX = spriteBatch.x;
		// The spring moves with |angleB|: 5 degrees adds 5 / 360 * 0.4, about 0.0056 of
		// totalHeight.
		float springY = hexagonBottom -
					(0.113f * totalHeight) +
					(0.02f * segmentHeight) +
					(Math.abs(angleB) / 360.0f * 0.4f * totalHeight) +
					(0.1f * totalHeight) * pulse;
		spriteBatch.drawRotated(renderTarget,
				springX - (0.015f * segmentWidth),
				springY, spriteBatch.width, spriteBatch.height, angleB);
		spriteBatch.loadScaledSprite(33, (int)width, (int)height, scaleX * 0.98f);
		spriteBatch.drawRotated(renderTarget,
				spriteBatch.x,
				hexagonBottom + (0.02f * segmentHeight) +
							(0.1f * totalHeight) * pulse, spriteBatch.width, spriteBatch.height, angleA);
		// Steam puffs: after a touch, or while a burst that emits them runs
		if(releaseEnvelope.getState() != EnvelopeState.NONE) {
			// Smoke takes priority over sparks. Its frames run from touchDownTime, and their alpha
			// follows releaseEnvelope.
			spriteBatch.loadScaledSprite(14, (int)width, (int)height, scaleX);
			springY = hexagonBottom -
						(0.113f * totalHeight) +
						(0.02f * segmentHeight) - spriteBatch.y +
						(Math.abs(swayValue * 5) / 360.0f * 0.4f * totalHeight) +
						(0.1f * totalHeight) * pulse;
			renderTarget.setColor(brightness, brightness, brightness, releaseEnvelope.getValue());
			smoke.drawFrame(renderTarget, spriteBatch,
					0 - (0.015f * segmentWidth),
					springY,
					width, height, touchDownTime, currentTime, scaleX, angleB);
			renderTarget.setColor(brightness, brightness, brightness, 1);
		} else if(sparkleFlag && currentEnvelope.getState() != EnvelopeState.NONE) {
			spriteBatch.loadScaledSprite(14, (int)width, (int)height, scaleX);
			springY = hexagonBottom -
						(0.113f * totalHeight) +
						(0.02f * segmentHeight) - spriteBatch.y +
						(Math.abs(swayValue * 5) / 360.0f * 0.4f * totalHeight) +
						(0.1f * totalHeight) * pulse;
			// Spark alpha follows the burst envelope, and their frames are timed from burstStart.
			renderTarget.setColor(brightness, brightness, brightness, currentEnvelope.getValue());
			sparks.drawFrame(renderTarget, spriteBatch,
					0 - (0.015f * segmentWidth),
					springY,
					width, height, burstStart, currentTime, scaleX, angleB);
			renderTarget.setColor(brightness, brightness, brightness, 1);
		}
		// tilt moves both arms together, for example by up to 5% of totalHeight in burst 8.
		float armY = hexagonBottom + (0.295f * totalHeight) + (tilt * totalHeight);
		spriteBatch.loadScaledSprite(10, (int)width, (int)height, scaleX * 0.93f);
		spriteBatch.drawRotated(renderTarget,
				baseX - spriteBatch.width + (0.01f * segmentWidth),
				armY,
				spriteBatch.width, spriteBatch.height, angleC);
		spriteBatch.loadScaledSprite(11, (int)width, (int)height, scaleX * 0.93f);
		spriteBatch.drawRotated(
				renderTarget,
				baseX + segmentWidth - (0.01f * segmentWidth),
				armY,
				spriteBatch.width,
				spriteBatch.height,
				angleD);
		float mainGear;
		if(snapRotation) {
			// Snapped to 4 degree steps, as with the hexagon, so the gears turn in discrete ticks.
			mainGear = Math.round(((float)Math.toDegrees((Math.PI * 2 * spinPhase) + rotationOffset)) / 4) * 4;
		} else {
			mainGear = (float)Math.toDegrees((Math.PI * 2 * spinPhase) + rotationOffset);
		}
		// Mirroring reverses the direction of all three gears at once.
		if(mirrored) {
			mainGear = -mainGear;
		}
		// Three gears share one angle with different shades and scales; this first one turns
		// opposite to the other two.
		renderTarget.setColor(brightness * 0.9f, brightness * 0.9f, brightness * 0.9f, 1);
		spriteBatch.loadScaledSprite(31, (int)width, (int)height, scaleX * 0.55f);
		spriteBatch.drawRotated(renderTarget,
				(baseX + (0.37f * segmentWidth)) + (0.008f * segmentWidth),
				hexagonBottom + (0.51f * totalHeight),
				spriteBatch.width,
				spriteBatch.height,
				-mainGear);
		renderTarget.setColor(brightness * 0.3f, brightness * 0.3f, brightness * 0.3f, 1);
		spriteBatch.loadScaledSprite(31, (int)width, (int)height, scaleX * 0.45f);
		spriteBatch.drawRotated(renderTarget,
				(baseX + (0.6f * segmentWidth)) + (0.008f * segmentWidth),
				hexagonBottom + (0.58f * totalHeight),
				spriteBatch.width,
				spriteBatch.height,
				mainGear);
		renderTarget.setColor(brightness * 0.7f, brightness * 0.7f, brightness * 0.7f, 1);
		spriteBatch.loadScaledSprite(31, (int)width, (int)height, scaleX * 0.8f);
		spriteBatch.drawRotated(renderTarget,
				baseX + (0.467f * segmentWidth),
				hexagonBottom + (0.323f * totalHeight),
				spriteBatch.width,
				spriteBatch.height,
				mainGear);
	}
}
