/*
 * An Ashley component holding a perspective camera and the entity linked to it as its target.
 */
package com.obdavo.moto.bike.racing.Components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.PerspectiveCamera;

public class CameraComponent implements Component {

	public PerspectiveCamera camera;
	public Entity target;

}
