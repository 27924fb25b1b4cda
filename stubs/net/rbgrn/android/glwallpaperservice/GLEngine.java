/*
 * Stand-in, not the real library: the GL wallpaper engine this app's engine extends. The real one
 * drives a GL thread on a real surface; no GL runs here. This one passes the Engine's surface
 * callbacks straight to the renderer it was handed (surface created, changed, and once started
 * one frame for each redraw request) with a GL10 stand-in that answers plain defaults, gives out
 * texture names and keeps a record of what the last frame asked it to draw.
 */
package net.rbgrn.android.glwallpaperservice;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GLEngine extends WallpaperService.Engine {
    /** What the last frame asked GL for, in order: "bind <texture>" and "draw <index count>". */
    public final List<String> frame = new ArrayList<String>();
    /** For each draw of the last frame, the vertex floats it read. */
    public final List<float[]> vertices = new ArrayList<float[]>();

    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> answer(method, args));
    private GLSurfaceView.Renderer renderer;
    private boolean started;
    private boolean hasSurface;
    private int textureNames;
    private IntBuffer vertexPointer;

    public GLEngine(GLWallpaperService service) {
        service.super();
    }

    /** Hands the engine the renderer it draws through. */
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    /** Starts drawing: from now on each redraw request draws one frame. */
    public void startRendering() {
        started = true;
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        renderer.onSurfaceCreated(gl, null);
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        renderer.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
        if (started && hasSurface) {
            frame.clear();
            vertices.clear();
            renderer.onDrawFrame(gl);
        }
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private Object answer(Method method, Object[] args) {
        switch (method.getName()) {
            case "glGenTextures":
                int[] names = (int[]) args[1];
                for (int k = 0; k < (Integer) args[0]; k++) {
                    names[(Integer) args[2] + k] = ++textureNames;
                }
                break;
            case "glBindTexture":
                frame.add("bind " + args[1]);
                break;
            case "glVertexPointer":
                vertexPointer = (IntBuffer) args[3];
                break;
            case "glDrawElements":
                frame.add("draw " + args[1]);
                float[] floats = new float[vertexPointer.limit()];
                for (int k = 0; k < floats.length; k++) {
                    floats[k] = Float.intBitsToFloat(vertexPointer.get(k));
                }
                vertices.add(floats);
                break;
            default:
                break;
        }
        Class<?> type = method.getReturnType();
        return type == int.class ? Integer.valueOf(0) : type == boolean.class ? Boolean.FALSE : null;
    }
}
