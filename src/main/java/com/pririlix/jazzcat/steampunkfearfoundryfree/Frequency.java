/*
 * Five frequency levels from NEVER upward; WallpaperSettings defaults to SOMETIMES.
 */
package com.pririlix.jazzcat.steampunkfearfoundryfree;

public enum Frequency {
	NEVER,
	RARE, 
	SOMETIMES, 
	FREQUENT,
	VERY_FREQUENT
};
