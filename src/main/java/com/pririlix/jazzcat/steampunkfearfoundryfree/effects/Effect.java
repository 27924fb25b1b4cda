/*
 * Contract for effects advanced each frame from a timestamp and the wallpaper settings.
 */
package com.pririlix.jazzcat.steampunkfearfoundryfree.effects;

import com.pririlix.jazzcat.steampunkfearfoundryfree.WallpaperSettings;

public interface Effect {
	void reset();
	void update(final long time, WallpaperSettings settings);
}
