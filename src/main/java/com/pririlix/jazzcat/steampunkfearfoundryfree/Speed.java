/*
 * Three speeds plus NONE; scrollSpeed defaults to NONE and gearSpeed to MEDIUM.
 */
package com.pririlix.jazzcat.steampunkfearfoundryfree;

public enum Speed {
	FAST,
	MEDIUM, 
	SLOW,
	NONE
};
