/*
 * Stores an entity's position, scale, rotation, footprint size and hidden flag for other code to
 * read and change.
 */
package com.obdavo.moto.bike.racing.Components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.math.Vector3;

public class TransformComponent implements Component {

	/**
	 * These vectors are final, so callers must change them in place with set rather than replace
	 * them.
	 */
	public final Vector3 position = new Vector3();
	public final Vector3 scale = new Vector3();
	public final Vector3 rotation = new Vector3();
	public float width, depth;
	public boolean isHidden = false;

	public TransformComponent(){
		position.set(0f,0f,0f);
		// Scale starts at one on every axis.
		scale.set(1f, 1f, 1f);
		rotation.set(0f, 0f, 0f);
	}

}
