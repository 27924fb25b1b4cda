package com.pririlix.jazzcat.render;

/**
 * The point of a sprite that its position names.
 */
public enum AnchorMode {
    ANCHOR_CENTER
}
