/*
 * An Ashley data component holding a string tag and an active flag.
 */
package com.obdavo.moto.bike.racing.Components;

import com.badlogic.ashley.core.Component;

public class BackgroundComponent implements Component {

	public String tag;
	public boolean isActive;
}
