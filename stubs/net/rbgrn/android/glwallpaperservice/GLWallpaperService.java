/*
 * Stand-in, not the real library: the GL wallpaper service this app's service extends. No
 * registry serves that library, so this plain WallpaperService lets the app's code run; its
 * engine is the stand-in GLEngine beside it.
 */
package net.rbgrn.android.glwallpaperservice;

import android.service.wallpaper.WallpaperService;

public abstract class GLWallpaperService extends WallpaperService {
}
