/*
 * An Ashley component holding a level tag, an active flag and a reference to the player entity.
 */
package com.obdavo.moto.bike.racing.Components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;

public class LevelComponent implements Component {

	public String tag;
	public boolean isActive;
	public Entity player;
}
