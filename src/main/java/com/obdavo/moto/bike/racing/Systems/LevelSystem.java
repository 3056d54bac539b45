/*
 * Scrolls level segments toward the camera and shows them when play starts. In states 1 and 3,
 * each visible segment with a model instance moves along +z by the linked player's current
 * MOVE_SPEED every frame. It jumps back to -204 once past 102, so segments cycle without end. In
 * state 3 a hidden segment marked active is shown, and hidden segments never move.
 */
package com.obdavo.moto.bike.racing.Systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.obdavo.moto.bike.racing.Components.LevelComponent;
import com.obdavo.moto.bike.racing.Components.ModelComponent;
import com.obdavo.moto.bike.racing.Components.PlayerComponent;
import com.obdavo.moto.bike.racing.Components.StateComponent;
import com.obdavo.moto.bike.racing.Components.TransformComponent;

public class LevelSystem extends IteratingSystem {
    private ComponentMapper<ModelComponent> mm = ComponentMapper.getFor(ModelComponent.class);
    private ComponentMapper<TransformComponent> tm = ComponentMapper.getFor(TransformComponent.class);
    private ComponentMapper<LevelComponent> lm = ComponentMapper.getFor(LevelComponent.class);
    private ComponentMapper<StateComponent> sm = ComponentMapper.getFor(StateComponent.class);

    public LevelSystem() {
        super(Family.all(LevelComponent.class, ModelComponent.class, TransformComponent.class, StateComponent.class).get());
    }

    public void processEntity(Entity entity, float deltaTime) {
    	TransformComponent trans = tm.get(entity);
        ModelComponent model = mm.get(entity);
        LevelComponent level = lm.get(entity);
        StateComponent state = sm.get(entity);
        
    	// Moves only visible segments. The inner check repeats isHidden and adds a guard for a
    	// null model instance.
    	if((state.get() == 1 || state.get() == 3) && !trans.isHidden) {
    		if (model.instance != null && !trans.isHidden) {        	                	
    			// The step is per frame, not scaled by deltaTime. PlayerComponent is looked up on
    			// the player entity on every call.
    			trans.position.z = trans.position.z + level.player.getComponent(PlayerComponent.class).MOVE_SPEED;
    			// wrap the level segment back behind the others
    			if(trans.position.z > 102) {
    				// A reset, not a subtraction, so any overshoot past 102 is dropped. For
    				// example, a segment at 102.5 reappears at -204, 306 units back.
    				trans.position.z = -204;
    			}            	            	
    		}
    	}
    	else if(state.get() == 3 && trans.isHidden && level.isActive) {
    		// Showing happens only in state 3, and a segment shown here starts moving on the next
    		// frame.
    		trans.isHidden = false;
    	}
        		
    }
}
