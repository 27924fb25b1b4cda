/*
 * Three grime levels; WallpaperSettings.dirtiness defaults to DIRTY.
 */
package com.pririlix.jazzcat.steampunkfearfoundryfree;

public enum Dirtiness {
	FILTHY,
	DIRTY,
	SPARSE
};
