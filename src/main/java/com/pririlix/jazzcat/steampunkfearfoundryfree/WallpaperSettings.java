/*
 * A mutable holder of wallpaper options. It has only public fields with default values and no
 * methods, so code reads and writes the fields directly.
 */
package com.pririlix.jazzcat.steampunkfearfoundryfree;

import com.pririlix.jazzcat.render.Direction;

public final class WallpaperSettings {

	public int fps = 30;
	public Direction startSide = Direction.RIGHT;
	public Direction endSide = Direction.LEFT;
	public Color color = Color.GREEN;
	public boolean followOffset = true;
	/**
	 * The value is computed once from the initial fps with integer division: 1000 / 30 = 33 ms.
	 * Changing fps later leaves frameDelay at 33, so the two fields have to be set together.
	 */
	public long frameDelay = 1000L / fps;
	public boolean animated = true;
	public boolean detectGestures = true;
	public boolean rebuildScene = false;
	public boolean showSnow = false;
	public boolean flicker = true;
	public boolean showSpinningScene = true;
	public boolean showFigures = true;
	public boolean showDecorations = true;
	public boolean showGearRim = true;
	public boolean showGearStrip = true;
	public boolean showCornerGears = true;
	public boolean doubleStripes = true;
	public boolean scrollLayers = false;
	/**
	 * Only scrolling defaults to NONE. The other speeds default to MEDIUM.
	 */
	public Speed scrollSpeed = Speed.NONE;
	public Pace cornerGearSpeed = Pace.MEDIUM;
	public Pace sceneSpeed = Pace.MEDIUM;
	public Speed gearSpeed = Speed.MEDIUM;
	/**
	 * The fields below keep their defaults until some other code assigns them.
	 */
	public boolean snapRotation = true;
	public boolean mirrorSceneGears = false;
	public Dirtiness dirtiness = Dirtiness.DIRTY;
	public Gear gear = Gear.GEAR_1;	
	public boolean mirrorCornerGears = false;
	public boolean spinCornerGears = true;
	public boolean steamOnTouch = true;
	public Frequency frequency = Frequency.SOMETIMES;
}
