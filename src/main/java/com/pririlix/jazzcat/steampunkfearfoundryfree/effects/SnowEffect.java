/*
 * Runs a pool of leaves and sparks plus a flickering brightness value, all drawing on one shared
 * static Random. Update reshuffles every spark and may pick a new brightness at most once per 50
 * ms window, advances every leaf, and maps the dirtiness setting to how many of each pool draw
 * uses. Draw walks only the first leafCount leaves and sparkCount sparks, and skips any whose
 * mirrored flag is false.
 */
package com.pririlix.jazzcat.steampunkfearfoundryfree.effects;

import com.pririlix.jazzcat.render.RenderTarget;
import com.pririlix.jazzcat.render.SpriteBatch;
import com.pririlix.jazzcat.render.Transform;
import com.pririlix.jazzcat.steampunkfearfoundryfree.WallpaperSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public final class SnowEffect implements Effect {
	
	/**
	 * Clock time after which sparks respawn again. It starts at 0, so the first update always
	 * respawns them.
	 */
	private long nextResetTime = 0;
	
	private Transform drawer = new Transform();
	
    private List sparks = new ArrayList();
    
    private List leaves = new ArrayList();
    
    private float brightness = 1f;

    static Random random = new Random();

    public int sparkCount = 3;

    public int leafCount = 7;
    
    public SnowEffect() {
        // The pools are sized to the FILTHY counts, 6 and 11, so every index draw reaches stays in
        // range.
        for (int i = 0; i < 6; i++) {
            sparks.add(new Spark(this));
        }
        for (int i = 0; i < 11; i++) {
            leaves.add(new Leaf(this));
        }
    }

    @Override
    public final void reset() {
    	// Not needed
    }

    @Override
    public final void update(long time, WallpaperSettings settings) {
    	if (nextResetTime < time) {
    		for (Iterator it = sparks.iterator(); it.hasNext(); ) {
    			((Spark)it.next()).respawn();
    		}
    		nextResetTime = time + 50;
    		// A coin flip decides whether brightness changes. When it does, the new value lies
    		// between 0.78 and just under 1.0.
    		brightness = random.nextBoolean() ? 0.78f + (random.nextFloat() * 0.22f) : brightness;
    	}
    	
        for (Iterator it = leaves.iterator(); it.hasNext();) {
            ((Leaf)it.next()).update(time);
        }
        
        switch (settings.dirtiness) {
        case SPARSE:
            sparkCount = 1;
            leafCount = 3;
            break;
        case DIRTY:
        default:
            sparkCount = 3;
            leafCount = 6;
            break;
        case FILTHY:
            sparkCount = 6;
            leafCount = 11;
        }
    }

	
	public final void draw(SpriteBatch spriteBatch, RenderTarget renderTarget, float width, float height, float sizeScaleDown) {
		// Portrait screens halve the leaf size; sparks instead use twice the caller's scale.
		float snowScale = sizeScaleDown * ((width > height) ? 1.0f : 0.5f);
		
	    drawer.setSize((int)width, (int)height);
	    
		for (int i = 0; i < leafCount; i++) {
			Leaf leaf = (Leaf)leaves.get(i);
			if (leaf.mirrored)
				leaf.draw(drawer, spriteBatch, renderTarget, width, height, snowScale);
	    }
	    
	    for (int i = 0; i < sparkCount; i++) {
	    	Spark spark = (Spark)sparks.get(i);
	    	if (spark.mirrored)
	    		spark.draw(spriteBatch, renderTarget, width, height, sizeScaleDown * 2.0f);
	    }
	}

    public final float getBrightness() {
        return brightness;
    }


}
