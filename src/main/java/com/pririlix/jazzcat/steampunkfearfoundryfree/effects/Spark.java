/*
 * A spark flash at a random spot and angle. SnowEffect calls respawn every 50 ms to move it, and
 * draw converts its stored screen fractions to pixels for the current size.
 */
package com.pririlix.jazzcat.steampunkfearfoundryfree.effects;

import com.pririlix.jazzcat.render.RenderTarget;
import com.pririlix.jazzcat.render.SpriteBatch;

final class Spark {
	
    private int sprite;
    private int angle;
    
    private float x;
    private float y;
    private float scale;

    boolean mirrored;

    final SnowEffect owner;
    
    public Spark(SnowEffect owner) {
    	this.owner = owner;
    	
        respawn();
    }

    final void respawn() {
        // The sprite id is 44 to 49; x and y are fractions of the screen.
        sprite = 44 + SnowEffect.random.nextInt(6);
        x = SnowEffect.random.nextFloat();
        y = SnowEffect.random.nextFloat();
        angle = SnowEffect.random.nextInt(360);
        mirrored = SnowEffect.random.nextBoolean();
        // Scale falls between 0.5 and just under 1.0, multiplied in draw by the caller's factor.
        scale = 0.5f + (SnowEffect.random.nextFloat() * 0.5f);
    }

    public final void draw(SpriteBatch spriteBatch, RenderTarget renderTarget, float width, float height, float sizeScaleDown) {
		spriteBatch.setSprite(sprite, (int)width, (int)height, scale * sizeScaleDown);

		// Position is relative, so x = 0.5 on a 1080-wide view draws at 540.
		spriteBatch.draw(renderTarget, x * width, y * height, spriteBatch.width, spriteBatch.height, angle);
	}

}
