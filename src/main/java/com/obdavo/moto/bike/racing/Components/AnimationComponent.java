package com.obdavo.moto.bike.racing.Components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;

/**
 * Plays the node animations of one model instance. AnimationSystem advances the controller each
 * frame.
 */
public class AnimationComponent implements Component {

	public AnimationController controller;

	public void setModel(ModelInstance instance) {
		controller = new AnimationController(instance);
	}

	/**
	 * Starts the named clip at once. A loopCount of -1 loops it, 1 plays it once.
	 */
	public void setClip(String id, int loopCount) {
		controller.setAnimation(id, loopCount);
	}
}
