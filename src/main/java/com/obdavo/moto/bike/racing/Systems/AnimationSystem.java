/*
 * Moves every animated model on by one frame: on each engine update, this system visits every
 * entity that has an AnimationComponent and advances that component's controller by the frame's
 * delta time.
 */
package com.obdavo.moto.bike.racing.Systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.obdavo.moto.bike.racing.Components.AnimationComponent;

/**
 * Advances every entity's animation by the frame's delta.
 */
public class AnimationSystem extends IteratingSystem {
    private ComponentMapper<AnimationComponent> am = ComponentMapper.getFor(AnimationComponent.class);

    public AnimationSystem() {
        super(Family.all(AnimationComponent.class).get());
    }

    @Override
    public void processEntity(Entity entity, float deltaTime) {
        am.get(entity).controller.update(deltaTime);
    }
}
