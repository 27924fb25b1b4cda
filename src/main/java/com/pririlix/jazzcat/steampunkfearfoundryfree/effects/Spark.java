package com.pririlix.jazzcat.steampunkfearfoundryfree.effects;

import com.pririlix.jazzcat.render.RenderTarget;
import com.pririlix.jazzcat.render.SpriteBatch;

final class Spark {
	
    private int size;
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

    /**
     * Called by the owner every 50 time units, so each spark jumps to a new place.
     */
    final void respawn() {
        // Size is a sprite id from 44 to 49; x and y are fractions of the screen.
        size = 44 + SnowEffect.random.nextInt(6);
        x = SnowEffect.random.nextFloat();
        y = SnowEffect.random.nextFloat();
        angle = SnowEffect.random.nextInt(360);
        mirrored = SnowEffect.random.nextBoolean();
        scale = 0.5f + (SnowEffect.random.nextFloat() * 0.5f);
    }

    public final void draw(SpriteBatch spriteBatch, RenderTarget renderTarget, float width, float height, float sizeScaleDown) {
		spriteBatch.setSprite(size, (int)width, (int)height, scale * sizeScaleDown);

		spriteBatch.draw(renderTarget, 0 + (x * width), 0 + (y * height), spriteBatch.width, spriteBatch.height, angle);
	}

}
