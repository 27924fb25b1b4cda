/*
 * A GL wallpaper service whose engines are SteampunkWallpaperEngine instances, each created with
 * this service and the application context.
 */
package com.pririlix.jazzcat.steampunkfearfoundryfree;

import android.service.wallpaper.WallpaperService;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class LiveWallpaperService extends GLWallpaperService {

	@Override
	public WallpaperService.Engine onCreateEngine() {
		return new SteampunkWallpaperEngine(this, getApplicationContext() );
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
