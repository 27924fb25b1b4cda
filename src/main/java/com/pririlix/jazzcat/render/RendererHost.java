package com.pririlix.jazzcat.render;

/**
 * What a RendererDelegate may ask of the renderer that hosts it.
 */
public interface RendererHost {
    void setAnimated(boolean animated);
}
