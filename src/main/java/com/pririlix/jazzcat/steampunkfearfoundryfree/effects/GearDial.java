package com.pririlix.jazzcat.steampunkfearfoundryfree.effects;

import android.view.MotionEvent;

import com.pririlix.jazzcat.render.Direction;
import com.pririlix.jazzcat.render.RenderTarget;
import com.pririlix.jazzcat.render.SpriteBatch;
import com.pririlix.jazzcat.steampunkfearfoundryfree.Gear;
import com.pririlix.jazzcat.steampunkfearfoundryfree.WallpaperSettings;

/**
 * An effect that draws a scrolling gear rim and rotating gears in the corners.
 */
public final class GearDial implements Effect, TouchHandler {
    private long startTime; // The time the effect was started
    
    private long currentTime; //The time when the last effect update was performed
    private float phase; // Current scroll position of the rim; value 0-1

    private int gearSprite = 52; // Sprite id of the corner gears
    
    private int rotationPeriod = 80000; // Duration of one full rotation of the corner gears, in ms
    
    private float rotationFraction = 0; // Number 0-1 representing the fraction of rotation
    
    /**
     * Represents the current offset within the gear cycle
     * Number 0-1 representing which point within the animation cycle this cog will start
     */
    private float offset = 0.4f;
    
    /**
     * Duration of one scroll cycle of the rim, in milliseconds.
     * Determines the speed of gear moving across the background
     */
    private int cycleLength = 20000;
    
    private float viewWidth = 0;
    private float viewHeight = 0;
    
    private float alpha = 0;
    
    private float touchX = 0f;
    private float touchY = 0f;
    private float angleOffset = 0f;
    private float angleAtTouch = 0f;
    // Different masks that can be used to show/hide the different parts
    private boolean showBody = true; // Whether to show the cog's body
    private boolean showRim = true; // Whether to show the cog's rim
    private boolean spinning = true; // Whether the cog's body should be spinning (true), or static (false)
    private boolean mirrored = false; // Whether to reverse the rotation
    
    private Direction direction = Direction.LEFT;
    
    /**
     * now becomes the origin for both the rim scroll cycle and the corner rotation cycle.
     */
    public GearDial(long now) {
        startTime = now;
    }
    
    @Override
    public final void reset() {
    	// Nothing necessary
    }
    
    public final void setAlpha(float newAlpha) {
        alpha = newAlpha;
    }
    
	@Override
	public final void update(long now, WallpaperSettings settings) {
        currentTime = now;
 
        // Set direction
        direction = settings.startSide;

        // Set speed
        switch (settings.gearSpeed) {
        case MEDIUM:
            cycleLength = 20000;
            break;
        case FAST:
            cycleLength = 8000;
            break;
        case SLOW:
        default:
        	cycleLength = 60000;
        }
        
        // Example: cycle 20000 with 25000 ms elapsed gives 0.25, plus the 0.4 offset is 0.65; any
        // other direction gives 0.35. The % 1 keeps it below 1.
        long time = (currentTime - startTime) % cycleLength;
        phase = ((direction == Direction.LEFT) ? (((float)time / cycleLength) + offset) % 1 : 1 - (((float)time / cycleLength) + offset) % 1);
        
        showBody = settings.showCornerGears;
        showRim = settings.showGearRim;
        
        gearSprite = settings.gear == Gear.GEAR_1 ? 52 : 37;
        mirrored = settings.mirrorCornerGears;
        
        spinning = settings.spinCornerGears;
        
        switch (settings.cornerGearSpeed) {
        case FASTEST:
            rotationPeriod = 1250;
            break;
        case FASTER:
            rotationPeriod = 5000;
            break;
        case FAST:
            rotationPeriod = 15000;
            break;
        case MEDIUM:
            rotationPeriod = 27500;
            break;
        case SLOW:
            rotationPeriod = 35000;
            break;
        case SLOWER:
            rotationPeriod = 60000;
            break;
        case SLOWEST:
        default:
        	rotationPeriod = 80000;
        }
        // Example: period 5000 with 12500 ms elapsed gives 0.5, half a turn.
        rotationFraction = ((float)((now - startTime) % rotationPeriod))/rotationPeriod;
    }

	
    @Override
    public final void onTouchEvent(MotionEvent event) {
        // Ignore if we're still waiting for the parameters
        if (viewWidth == 0) return;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keep where the drag began and the angle at that moment, so moves add to it
                // instead of replacing it.
                touchX = event.getX();
                touchY = event.getY();
                angleAtTouch = angleOffset;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging across the full width or the full height adds a whole turn (2π); half
                // the width to the right adds π.
                angleOffset = angleAtTouch + (float)((event.getX() - touchX) / viewWidth * Math.PI * 2) + (float)((event.getY() - touchY) / viewHeight * Math.PI * 2);
        }
    }
    
	public final void draw(SpriteBatch sb, RenderTarget rt, float width, float height, float scale) {
        rt.setColor(alpha, alpha, alpha, 1f);
        
        // Keep the view size parameters. We'll need them for touch handling later.
        viewWidth = width;
        viewHeight = height;
        
        // Draw the gear rim
        if (showRim) {
            // Tile the rim across the width, starting left of the screen by the scroll phase.
            sb.setSprite(19, (int)width, (int)height, (width > height) ? scale * 2f : scale * 1.7f);
            // Starts left of the screen by phase of one tile: with tile width 200 and phase 0.25,
            // at -50.
            float currentX = -(phase * sb.width);
            // The do-while draws at least one tile and continues until x passes width plus one
            // tile, so the shifted start leaves no gap.
            do {
                // The gear position is negative relative to the left side
                sb.draw(rt, currentX, sb.y);
                currentX += sb.width;
            } while (currentX < sb.width + width);
        }

        if (showBody) {
            // Rotation angle in degrees from the spin cycle plus the angle dragged by the user
            float angle = 0;
            if (spinning)
                angle = (float)Math.toDegrees(2 * rotationFraction * Math.PI + angleOffset);
            else
                angle = (float)Math.toDegrees(angleOffset);
            // Negating flips the spin direction of all four corners together.
            if (mirrored) angle = -angle;
            
            // Draw the gears at the two top corners
            float teethScaleFactor = ((width > height) ? 0.9f : 0.65f) * scale;
            // Sizes are read after setSprite, so the draws below use this sprite and scale.
            sb.setSprite(gearSprite, (int)width, (int)height, teethScaleFactor);
            // Each gear is centred on its corner; diagonal corners share a sign, so neighbouring
            // corners turn opposite ways.
            sb.draw(rt, -sb.width/2, -sb.height/2, sb.width, sb.height, +angle);
            sb.draw(rt, width - sb.width/2, -sb.height/2, sb.width, sb.height, -angle);
            // Draw the bottom corners a bit larger
            teethScaleFactor = ((width > height) ? 1.0f : 0.7f) * scale;
            sb.setSprite(gearSprite, (int)width, (int)height, teethScaleFactor);
            sb.draw(rt, -sb.width/2, height - sb.height/2, sb.width, sb.height, -angle);
            sb.draw(rt, width - sb.width/2, height - sb.height/2, sb.width, sb.height, +angle);
        }
    }
}
