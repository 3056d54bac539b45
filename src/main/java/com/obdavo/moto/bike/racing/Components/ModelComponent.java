/*
 * An Ashley component holding the ModelInstance attached to an entity.
 */
package com.obdavo.moto.bike.racing.Components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.g3d.ModelInstance;

public class ModelComponent implements Component {

	public ModelInstance instance;

}
