/*
 * One drifting leaf owned by SnowEffect. Respawn picks its sprite, a lifetime of 400 to 3899 ms
 * and start and end fractions of the width. Update tracks how far it is through that lifetime, and
 * draw places it and passes its timing to the shared Transform.
 */
package com.pririlix.jazzcat.steampunkfearfoundryfree.effects;

import com.pririlix.jazzcat.render.Direction;
import com.pririlix.jazzcat.render.RenderTarget;
import com.pririlix.jazzcat.render.SpriteBatch;
import com.pririlix.jazzcat.render.Transform;

final class Leaf {
    
    private long endTime = 0l;
	
	private float progress = 0f;
    private long currentTime = 0l;
    
    private int sprite;
    private int lifetime = 0;
    private float startX;
    private float endX;
    boolean mirrored;
    final SnowEffect owner;
	
    public Leaf(SnowEffect owner) {
    	this.owner = owner;
    	
        // At time 0 the end time equals the lifetime, so the first update with a real clock time
        // respawns it at once.
        respawn(0);
    }

    private void respawn(long time) {
        sprite = 42 + SnowEffect.random.nextInt(1);
        
        lifetime = 400 + SnowEffect.random.nextInt(3500);
        endTime = time + lifetime;
        startX = SnowEffect.random.nextFloat();
        endX = SnowEffect.random.nextFloat();

        mirrored = SnowEffect.random.nextBoolean();
    }

    public final void update(long time) {
        currentTime = time;
    	// Progress falls from 1 at spawn to 0 at endTime: with a lifetime of 1000 and 250 ms left,
    	// it is 0.25.
    	if (endTime < time)
    		respawn(time);
    	else
    		progress = (float)(endTime - time) / (float)lifetime;
    }

	public final void draw(Transform drawer, SpriteBatch spriteBatch, RenderTarget renderTarget, float width, float height, float snowScale) {
		spriteBatch.setSprite(sprite, (int)width, (int)height, snowScale);
		// Starts one sprite height above the top edge; endTime - lifetime recovers the spawn time
		// for the animation.
		drawer.moveTo((startX + ((endX-startX)*progress)) * width, (-spriteBatch.height))
    	.animate(renderTarget, spriteBatch, Direction.UP, lifetime / 10, endTime - lifetime, currentTime);
	}

}
