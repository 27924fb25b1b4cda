package com.pririlix.jazzcat.steampunkfearfoundryfree;

import com.pririlix.jazzcat.render.Direction;

/**
 * Defaults for every option. The fields are public and have no checks.
 */
public final class WallpaperSettings {

	public int fps = 30;
	public Direction startSide = Direction.RIGHT;
	public Direction endSide = Direction.LEFT;
	public Color color = Color.GREEN;
	public boolean soundEnabled = true;
	/**
	 * Worked out once from fps: 1000 / 30 = 33 ms, with integer division. Changing fps later
	 * leaves this unchanged.
	 */
	public long frameDelay = 1000L / fps;
	public boolean animated = true;
	public boolean showClock = true;
	public boolean showBattery = false;
	public boolean showWeather = false;
	public boolean showDate = true;
	public boolean showSteam = true;
	public boolean showGears = true;
	public boolean showSmoke = true;
	public boolean showLights = true;
	public boolean showParticles = true;
	public boolean showShadows = true;
	public boolean showReflections = true;
	public boolean showFog = false;
	/**
	 * Only rotation defaults to NONE. Gears default to MEDIUM.
	 */
	public Speed rotationSpeed = Speed.NONE;
	public Pace scrollSpeed = Pace.MEDIUM;
	public Pace pulseSpeed = Pace.MEDIUM;
	public Speed gearSpeed = Speed.MEDIUM;
	public boolean autoRotate = true;
	public boolean fullScreen = false;
	public Dirtiness dirtiness = Dirtiness.DIRTY;
	public Gear gear = Gear.GEAR_1;	
	public boolean showTimer = false;
	public boolean showSensors = true;
	public boolean showNotifications = true;
	public Frequency frequency = Frequency.SOMETIMES;
}
