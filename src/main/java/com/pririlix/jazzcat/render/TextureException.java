package com.pririlix.jazzcat.render;

/**
 * Thrown when a texture's bitmap can't be had.
 */
public class TextureException extends Exception {
    public TextureException(String message) {
        super(message);
    }
}
