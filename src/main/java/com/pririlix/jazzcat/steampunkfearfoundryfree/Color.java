/*
 * Lists seven color choices; WallpaperSettings.color defaults to GREEN.
 */
package com.pririlix.jazzcat.steampunkfearfoundryfree;

public enum Color {
	GREEN,
	BLUE,
	RED,
	PURPLE, 
	PINK,
	BROWN,
	GRAY
};
