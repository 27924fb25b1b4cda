/*
 * A mutable holder for a sprite's rectangle and its sizing, anchoring, alignment, flip, playback
 * and blend settings. It has no behaviour; other code reads and writes its public fields directly.
 */
package com.pririlix.jazzcat.render;

public final class Sprite {
    public int x;
    public int y;
    public int width;
    public int height;
    public int drawY;
    public int drawOffsetY;
    public int drawX;
    public int drawWidth;
    public SizeMode widthMode = SizeMode.NATIVE;
    public SizeMode heightMode = SizeMode.NATIVE;
    public AnchorMode anchorX = AnchorMode.ANCHOR_CENTER;
    public AnchorMode anchorY = AnchorMode.ANCHOR_CENTER;
    public Alignment alignX = Alignment.LEFT;
    public Alignment alignY = Alignment.BOTTOM;
    public boolean visible = false;
    public boolean flipX = false;
    public boolean flipY = false;
    public boolean loop = false;
    public boolean paused = false;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public float alpha = 1.0f;
    public float rotation = 1.0f;

    public Sprite() {
    }

    public Sprite(int x, int y, int width, int height) {
        this(x, y, width, height, Alignment.CENTER, Alignment.CENTER);
    }

    private Sprite(int x, int y, int width, int height, Alignment alignX, Alignment alignY) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // drawY is y plus height and drawOffsetY is minus height, so with y=20 and height=40 they
        // are 60 and -40, which add back to 20. This constructor also replaces the LEFT/BOTTOM
        // alignment defaults with CENTER.
        this.drawY = y + height;
        this.drawOffsetY = -height;
        this.drawX = x;
        this.drawWidth = width;
        this.alignX = alignX;
        this.alignY = alignY;
    }
}
