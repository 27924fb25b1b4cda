package com.pririlix.jazzcat.render;

/**
 * How SpriteBatch.setSprite sizes a sprite: in its atlas pixels, or from the screen's height or
 * width.
 */
public enum SizeMode {
    NATIVE,
    MATCH_HEIGHT,
    MATCH_WIDTH
}
