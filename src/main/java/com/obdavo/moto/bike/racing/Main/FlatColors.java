package com.obdavo.moto.bike.racing.Main;

import com.badlogic.gdx.graphics.Color;

/**
 * Flat colours shared by the screens.
 */
public class FlatColors {

	public static final Color LOGO_GREEN = new Color(0x2ecc71ff);
}
