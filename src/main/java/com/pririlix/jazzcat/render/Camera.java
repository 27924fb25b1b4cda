package com.pririlix.jazzcat.render;

/**
 * Knows the part of the surface that a frame draws to.
 */
public final class Camera {
    private final Viewport viewport = new Viewport();

    public final Viewport getViewport() {
        return viewport;
    }

    /**
     * The size of the drawn area, in pixels.
     */
    public static final class Viewport {
        private int width;
        private int height;

        public final void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
