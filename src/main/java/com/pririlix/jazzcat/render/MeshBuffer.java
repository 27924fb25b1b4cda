/*
 * Keeps interleaved vertex data and 16-bit indices in native-order direct NIO buffers for
 * fixed-function OpenGL ES drawing. A caller fills them with setVertices and setIndices, calls
 * bindArrays to point the position, color and texture-coordinate arrays into the one vertex
 * buffer, then calls draw and finally unbindArrays. release drops every buffer; the next
 * setVertices or setIndices reallocates them at the sizes fixed in the constructor.
 */
package com.pririlix.jazzcat.render;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class MeshBuffer {
    private final boolean hasColors;
    private final boolean hasTexCoords;
    private final int stride;
    private final int[] vertexScratch;
    boolean indicesDirty;
    private int indexCount;
    private IntBuffer vertexBuffer;
    private ShortBuffer indexBuffer;
    private ByteBuffer byteBuffer;
    private int vertexCount;

    public MeshBuffer() {
        hasColors = true;
        hasTexCoords = true;
        indicesDirty = true;
        // At 32 bytes per vertex there are eight 4-byte floats: 2 position, 4 color and 2 texture.
        // The scratch array thus holds 32 * 900 / 4 = 7200 ints.
        stride = 32;
        vertexScratch = new int[stride * 900 / 4];
        indexCount = 1350;
        vertexCount = 900;
        allocateBuffers();
    }

    private void allocateBuffers() {
        // Vertex memory is 900 * 32 = 28800 bytes. byteBuffer is then reassigned to the 1350 * 2 =
        // 2700-byte index memory, and the IntBuffer view alone keeps the vertex memory.
        byteBuffer = ByteBuffer.allocateDirect(vertexCount * stride);
        byteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuffer.asIntBuffer();
        if (indexCount > 0) {
            byteBuffer = ByteBuffer.allocateDirect(indexCount * 16 / 8);
            byteBuffer.order(ByteOrder.nativeOrder());
            indexBuffer = byteBuffer.asShortBuffer();
        } else {
            indexBuffer = null;
        }
    }

    public final void release() {
        if (vertexBuffer != null) {
            vertexBuffer.clear();
            vertexBuffer = null;
        }
        if (indexBuffer != null) {
            indexBuffer.clear();
            indexBuffer = null;
            indicesDirty = true;
        }
        if (byteBuffer != null) {
            byteBuffer.clear();
            byteBuffer = null;
        }
    }

    // Interleaved vertex layout: position (2 floats), color (4 floats), texture coordinates (2 floats).
    public final void bindArrays(GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        vertexBuffer.position(0);
        gl.glVertexPointer(2, GL10.GL_FLOAT, stride, vertexBuffer);
        if (hasColors) {
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            // Positions count ints, so 2 is byte offset 8, just past position, and 6 is byte 24,
            // past position and color.
            vertexBuffer.position(2);
            gl.glColorPointer(4, GL10.GL_FLOAT, stride, vertexBuffer);
        }
        if (hasTexCoords) {
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            vertexBuffer.position(hasColors ? 6 : 2);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, stride, vertexBuffer);
        }
    }

    public final void draw(GL10 gl, int count) {
        if (indexBuffer != null) {
            indexBuffer.position(0);
            gl.glDrawElements(GL10.GL_TRIANGLES, count, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        } else {
            gl.glDrawArrays(GL10.GL_TRIANGLES, 0, count);
        }
    }

    /**
     * length counts floats and must stay within 7200. Raw bit patterns keep the floats exact
     * inside the IntBuffer.
     */
    public final void setVertices(float[] vertices, int length) {
        if (byteBuffer == null) {
            allocateBuffers();
        }
        vertexBuffer.clear();
        for (int i = 0; i < length; i++) {
            vertexScratch[i] = Float.floatToRawIntBits(vertices[i]);
        }
        vertexBuffer.put(vertexScratch, 0, length);
        vertexBuffer.flip();
    }

    public final void setIndices(short[] indices, int length) {
        if (byteBuffer == null) {
            allocateBuffers();
        }
        indexBuffer.clear();
        indexBuffer.put(indices, 0, length);
        indexBuffer.flip();
        indicesDirty = false;
    }

    public final void unbindArrays(GL10 gl) {
        if (hasTexCoords) {
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        }
        if (hasColors) {
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        }
    }
}
