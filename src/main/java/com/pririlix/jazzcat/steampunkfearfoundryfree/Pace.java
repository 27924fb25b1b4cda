/*
 * Seven paces from fastest to slowest plus NONE; two settings default to MEDIUM.
 */
package com.pririlix.jazzcat.steampunkfearfoundryfree;

public enum Pace {
	FASTEST,
	FASTER,
	FAST,
	MEDIUM, 
	SLOW,
	SLOWER,
	SLOWEST,
	NONE
};
