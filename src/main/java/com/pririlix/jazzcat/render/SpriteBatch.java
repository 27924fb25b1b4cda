package com.pririlix.jazzcat.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Sprites cut from one atlas texture. setSprite lays a sprite out for the screen and leaves the
 * result in the public fields, which callers read right after; draw queues it on a RenderTarget.
 * Positions are in pixels from the screen's top left, y down.
 */
public final class SpriteBatch {
    private final List<Sprite> sprites = new ArrayList<Sprite>();
    private int resId;
    private int textureId;
    private int bitmapWidth;
    private int bitmapHeight;
    private boolean loaded;
    private boolean bound;
    private GL10 gl;

    /** The sprite laid out last; its id is its index in the batch. */
    public int spriteId;
    /** Its aligned top left. */
    public float x;
    public float y;
    /** Its laid-out size. */
    public int width;
    public int height;
    /** Its height in the atlas. */
    public int referenceHeight;
    /** Left by measureSprite: the laid-out and the atlas height. */
    public int scaledSize;
    public int sourceSize;

    public final void addSprite(Sprite sprite) {
        sprites.add(sprite);
    }

    /**
     * Decodes the drawable and uploads it as this batch's texture.
     */
    public final void load(GL10 gl, Context context, int resId) throws TextureException {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            throw new TextureException("no bitmap in resource " + resId);
        }
        int[] names = new int[1];
        gl.glGenTextures(1, names, 0);
        textureId = names[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        this.resId = resId;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        bitmap.recycle();
        loaded = true;
        bound = true;
    }

    public final void reloadTexture(GL10 gl, Context context) throws TextureException {
        load(gl, context, resId);
    }

    public final boolean isLoaded() {
        return loaded;
    }

    /**
     * The texture is still good, but a new surface may have changed GL's binding: the next begin
     * binds it again.
     */
    public final void rebind() {
        bound = false;
    }

    /**
     * Forgets the texture, which went with the lost GL context.
     */
    public final void unload() {
        loaded = false;
        bound = false;
        textureId = 0;
    }

    /**
     * Starts the frame's drawing with this batch's texture bound.
     */
    public final void begin(GL10 gl) {
        this.gl = gl;
        if (!bound) {
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
            bound = true;
        }
    }

    /**
     * Ends a frame's drawing: turns off the vertex array that MeshBuffer leaves on.
     */
    public static void end(GL10 gl) {
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    public final void setSprite(int id, int screenWidth, int screenHeight) {
        setSprite(id, screenWidth, screenHeight, 1f);
    }

    /**
     * Lays sprite id out for the screen, its size by its size modes times scale and its position
     * by its alignments.
     */
    public final void setSprite(int id, int screenWidth, int screenHeight, float scale) {
        Sprite sprite = sprites.get(id);
        spriteId = id;
        referenceHeight = sprite.height;
        float spriteWidth = sprite.width * sprite.scaleX * scale;
        float spriteHeight = sprite.height * sprite.scaleY * scale;
        if (sprite.widthMode == SizeMode.MATCH_HEIGHT) {
            spriteWidth = spriteWidth * screenHeight / sprite.height;
        } else if (sprite.widthMode == SizeMode.MATCH_WIDTH) {
            spriteWidth = screenWidth * sprite.scaleX * scale;
        }
        if (sprite.heightMode == SizeMode.MATCH_HEIGHT) {
            spriteHeight = screenHeight * sprite.scaleY * scale;
        } else if (sprite.heightMode == SizeMode.MATCH_WIDTH) {
            spriteHeight = spriteHeight * screenWidth / sprite.width;
        }
        width = (int) spriteWidth;
        height = (int) spriteHeight;
        if (sprite.alignX == Alignment.CENTER) {
            x = (screenWidth - width) / 2f;
        } else if (sprite.alignX == Alignment.RIGHT_EDGE_TO_CENTER) {
            x = screenWidth / 2f - width;
        } else {
            x = 0;
        }
        if (sprite.alignY == Alignment.CENTER) {
            y = (screenHeight - height) / 2f;
        } else if (sprite.alignY == Alignment.BOTTOM) {
            y = screenHeight - height;
        } else {
            y = 0;
        }
    }

    public final void loadSprite(int id, int screenWidth, int screenHeight) { setSprite(id, screenWidth, screenHeight); }

    public final void loadScaledSprite(int id, int screenWidth, int screenHeight, float scale) { setSprite(id, screenWidth, screenHeight, scale); }

    /**
     * Lays sprite id out and leaves its laid-out and atlas heights in scaledSize and sourceSize.
     */
    public final void measureSprite(int id, int screenWidth, int screenHeight) {
        setSprite(id, screenWidth, screenHeight);
        scaledSize = height;
        sourceSize = referenceHeight;
    }

    /**
     * Queues the current sprite at (x, y) in its laid-out size.
     */
    public final void draw(RenderTarget target, float x, float y) {
        draw(target, x, y, width, height, 0);
    }

    /**
     * Queues the current sprite at (x, y) in the size, turned by angle degrees about its centre.
     */
    public final void draw(RenderTarget target, float x, float y, float width, float height, float angle) {
        Sprite sprite = sprites.get(spriteId);
        float u0 = (float) sprite.drawX / bitmapWidth;
        float u1 = (float) (sprite.drawX + sprite.drawWidth) / bitmapWidth;
        // drawY + drawOffsetY is the sprite's first row in the atlas and drawY the row after its last.
        float vTop = (float) (sprite.drawY + sprite.drawOffsetY) / bitmapHeight;
        float vBottom = (float) sprite.drawY / bitmapHeight;
        target.addQuad(gl, x, y, width, height, angle, u0, vTop, u1, vBottom);
    }

    public final void drawRotated(RenderTarget target, float x, float y, float width, float height, float angle) { draw(target, x, y, width, height, angle); }
}
