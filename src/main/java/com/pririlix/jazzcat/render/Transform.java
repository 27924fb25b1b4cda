package com.pririlix.jazzcat.render;

/**
 * Draws a batch's current sprite moving from a point in a direction. The area set by setSize
 * wraps: a sprite that has left it by one edge comes back in by the opposite one.
 */
public final class Transform {
    private int width;
    private int height;
    private float x;
    private float y;

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final Transform moveTo(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    /**
     * Draws the sprite moved from the point by speed pixels for each second since startTime.
     */
    public final void animate(RenderTarget target, SpriteBatch batch, Direction direction, float speed,
                              long startTime, long now) {
        float distance = speed * (now - startTime) / 1000f;
        float drawX = x;
        float drawY = y;
        switch (direction) {
            case LEFT:
                drawX = wrap(x - distance, width, batch.width);
                break;
            case RIGHT:
                drawX = wrap(x + distance, width, batch.width);
                break;
            case UP:
                drawY = wrap(y - distance, height, batch.height);
                break;
        }
        batch.draw(target, drawX, drawY);
    }

    // Keeps a position in [-size, extent), so that a sprite of that size is at least partly
    // inside or just outside an edge.
    private static float wrap(float position, int extent, int size) {
        float span = extent + size;
        float wrapped = (position + size) % span;
        return (wrapped < 0 ? wrapped + span : wrapped) - size;
    }
}
