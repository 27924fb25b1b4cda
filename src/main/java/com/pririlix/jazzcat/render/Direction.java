package com.pririlix.jazzcat.render;

/**
 * The way a layer scrolls or a sprite moves on screen.
 */
public enum Direction {
    LEFT,
    RIGHT,
    UP
}
