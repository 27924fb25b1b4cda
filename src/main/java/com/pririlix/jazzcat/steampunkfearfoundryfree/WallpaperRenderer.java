package com.pririlix.jazzcat.steampunkfearfoundryfree;

import android.content.Context;

import com.pririlix.jazzcat.render.BaseRenderer;

public final class WallpaperRenderer extends BaseRenderer {

	public WallpaperRenderer( Context context, net.rbgrn.android.glwallpaperservice.i service ) {
		super(service);
		// The inner renderer gets this wrapper as its owner.
		setRenderer( new SteampunkFoundryRenderer( context, this ) );
	}	
}
