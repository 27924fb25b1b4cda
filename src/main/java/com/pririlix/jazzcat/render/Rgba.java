/*
 * Holds one colour's four channels as public mutable floats; set overwrites all four at once.
 */
package com.pririlix.jazzcat.render;

/**
 * A colour with alpha, each channel from 0 to 1.
 */
public final class Rgba {
    public float red;
    public float green;
    public float blue;
    public float alpha;

    public final void set(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    /**
     * Copies channel by channel, so both colours stay separate objects afterward.
     */
    public final void copyFrom(Rgba other) {
        set(other.red, other.green, other.blue, other.alpha);
    }
}
