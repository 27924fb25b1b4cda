package com.pririlix.jazzcat.render;

/**
 * Where SpriteBatch.setSprite places a sprite on the screen. RIGHT_EDGE_TO_CENTER puts its right
 * edge on the screen's centre.
 */
public enum Alignment {
    LEFT,
    CENTER,
    RIGHT_EDGE_TO_CENTER,
    TOP,
    BOTTOM
}
