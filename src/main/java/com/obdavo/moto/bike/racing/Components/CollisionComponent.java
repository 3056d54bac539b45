/*
 * An Ashley component holding a bounding box, a collision width and depth, and a string tag.
 */
package com.obdavo.moto.bike.racing.Components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.math.collision.BoundingBox;

public class CollisionComponent implements Component {

	public BoundingBox box;
	public float cWidth;
	public float cDepth;
	public String tag;
}
