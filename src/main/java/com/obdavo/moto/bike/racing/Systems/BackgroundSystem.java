/*
 * Shows background entities again when the shared state value is 2. On each frame it checks every
 * entity that has background, model, transform and state components. If the state is 2, the
 * transform is hidden and the background is marked active, it clears the hidden flag, so
 * RenderingSystem, which skips hidden transforms, draws it again. It never hides anything itself.
 */
package com.obdavo.moto.bike.racing.Systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.obdavo.moto.bike.racing.Components.BackgroundComponent;
import com.obdavo.moto.bike.racing.Components.ModelComponent;
import com.obdavo.moto.bike.racing.Components.StateComponent;
import com.obdavo.moto.bike.racing.Components.TransformComponent;

public class BackgroundSystem extends IteratingSystem {
	
	private ComponentMapper<ModelComponent> mm = ComponentMapper.getFor(ModelComponent.class);
    private ComponentMapper<TransformComponent> tm = ComponentMapper.getFor(TransformComponent.class);
    private ComponentMapper<BackgroundComponent> bm = ComponentMapper.getFor(BackgroundComponent.class);
    private ComponentMapper<StateComponent> sm = ComponentMapper.getFor(StateComponent.class);

    public BackgroundSystem() {
        super(Family.all(BackgroundComponent.class, ModelComponent.class, TransformComponent.class, StateComponent.class).get());
    }

	@Override
	public void processEntity(Entity entity, float deltaTime) {
		TransformComponent trans = tm.get(entity);
        ModelComponent component = mm.get(entity);
        BackgroundComponent back = bm.get(entity);
        StateComponent state = sm.get(entity);
        
        // All three conditions must hold. An inactive background stays hidden in state 2, and in
        // any other state nothing changes.
        if(state.get() == 2 && trans.isHidden && back.isActive) {
        	trans.isHidden = false;
        }
        		
	}

}
