package com.pririlix.jazzcat.render;

import javax.microedition.khronos.opengles.GL10;

/**
 * Queues coloured, textured quads and draws them through a MeshBuffer. A full queue is drawn
 * before the next quad is added, so a frame may hold any number of quads.
 */
public final class RenderTarget {
    // MeshBuffer holds 900 vertices and 1350 indices: 225 quads of four vertices and six indices.
    private static final int MAX_QUADS = 225;
    // x, y, red, green, blue, alpha, u, v
    private static final int VERTEX_FLOATS = 8;

    private final MeshBuffer mesh = new MeshBuffer();
    private final float[] vertices = new float[MAX_QUADS * 4 * VERTEX_FLOATS];
    private final short[] indices = new short[MAX_QUADS * 6];
    private final Rgba color = new Rgba();
    private int quadCount;

    public RenderTarget() {
        color.set(1, 1, 1, 1);
        // Two triangles a quad, over its corners in the order top left, top right, bottom right,
        // bottom left.
        for (int quad = 0; quad < MAX_QUADS; quad++) {
            short first = (short) (quad * 4);
            int index = quad * 6;
            indices[index] = first;
            indices[index + 1] = (short) (first + 1);
            indices[index + 2] = (short) (first + 2);
            indices[index + 3] = first;
            indices[index + 4] = (short) (first + 2);
            indices[index + 5] = (short) (first + 3);
        }
    }

    /**
     * Sets the colour of the quads that follow.
     */
    public final void setColor(float red, float green, float blue, float alpha) {
        color.set(red, green, blue, alpha);
    }

    public final void applyColor(Rgba color) {
        this.color.copyFrom(color);
    }

    /**
     * Starts a frame with an empty queue.
     */
    public final void beginFrame() {
        quadCount = 0;
    }

    /**
     * Draws the queued quads and empties the queue.
     */
    public final void flush(GL10 gl) {
        if (quadCount == 0) {
            return;
        }
        mesh.setVertices(vertices, quadCount * 4 * VERTEX_FLOATS);
        if (mesh.indicesDirty) {
            mesh.setIndices(indices, indices.length);
        }
        mesh.bindArrays(gl);
        mesh.draw(gl, quadCount * 6);
        mesh.unbindArrays(gl);
        quadCount = 0;
    }

    /**
     * Drops the queue and the buffers after the GL context is lost; they are made again when
     * next drawn.
     */
    public final void resetBuffers() {
        mesh.release();
        quadCount = 0;
    }

    /**
     * Queues a quad at (x, y) of the size, turned by angle degrees about its centre, showing the
     * texture from (u0, v0) at its top left to (u1, v1) at its bottom right.
     */
    final void addQuad(GL10 gl, float x, float y, float width, float height, float angle,
                       float u0, float v0, float u1, float v1) {
        if (quadCount == MAX_QUADS) {
            flush(gl);
        }
        float halfWidth = width / 2;
        float halfHeight = height / 2;
        float centerX = x + halfWidth;
        float centerY = y + halfHeight;
        double radians = Math.toRadians(angle);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        int index = quadCount * 4 * VERTEX_FLOATS;
        index = addVertex(index, centerX, centerY, -halfWidth, -halfHeight, cos, sin, u0, v0);
        index = addVertex(index, centerX, centerY, halfWidth, -halfHeight, cos, sin, u1, v0);
        index = addVertex(index, centerX, centerY, halfWidth, halfHeight, cos, sin, u1, v1);
        addVertex(index, centerX, centerY, -halfWidth, halfHeight, cos, sin, u0, v1);
        quadCount++;
    }

    private int addVertex(int index, float centerX, float centerY, float dx, float dy, float cos, float sin,
                          float u, float v) {
        vertices[index] = centerX + dx * cos - dy * sin;
        vertices[index + 1] = centerY + dx * sin + dy * cos;
        vertices[index + 2] = color.red;
        vertices[index + 3] = color.green;
        vertices[index + 4] = color.blue;
        vertices[index + 5] = color.alpha;
        vertices[index + 6] = u;
        vertices[index + 7] = v;
        return index + VERTEX_FLOATS;
    }
}
