/*
 * Binds BaseRenderer to a GLEngine and hands it a SteampunkFoundryRenderer built with the context
 * and a reference to this object.
 */
package com.pririlix.jazzcat.steampunkfearfoundryfree;

import android.content.Context;

import com.pririlix.jazzcat.render.BaseRenderer;

import net.rbgrn.android.glwallpaperservice.GLEngine;

public final class WallpaperRenderer extends BaseRenderer {

	public WallpaperRenderer( Context context, GLEngine service ) {
		super(service);
		setRenderer( new SteampunkFoundryRenderer( context, this ) );
	}	
}
