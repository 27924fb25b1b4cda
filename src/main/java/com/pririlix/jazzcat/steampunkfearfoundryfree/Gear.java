/*
 * Two gear choices; WallpaperSettings.gear defaults to GEAR_1.
 */
package com.pririlix.jazzcat.steampunkfearfoundryfree;

public enum Gear {
	GEAR_1,
	GEAR_2
};
