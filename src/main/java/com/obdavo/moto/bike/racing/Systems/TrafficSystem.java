/*
 * Moves traffic vehicles relative to the player and recycles them in state 3, and hides them in
 * states 0, 2 and 4. Each visible vehicle with a model instance moves on z by the player's
 * MOVE_SPEED minus its own speed. So a faster player closes in on the vehicles, and a slower one
 * lets them pull ahead. Vehicles leaving the range from -400 to 10 are sent back to z -200 with a
 * random x between -4.5 and 4.5.
 */
package com.obdavo.moto.bike.racing.Systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.math.MathUtils;
import com.obdavo.moto.bike.racing.Components.ModelComponent;
import com.obdavo.moto.bike.racing.Components.PlayerComponent;
import com.obdavo.moto.bike.racing.Components.StateComponent;
import com.obdavo.moto.bike.racing.Components.TransformComponent;
import com.obdavo.moto.bike.racing.Components.VehicleComponent;

public class TrafficSystem extends IteratingSystem {
    private ComponentMapper<ModelComponent> mm = ComponentMapper.getFor(ModelComponent.class);
    private ComponentMapper<TransformComponent> tm = ComponentMapper.getFor(TransformComponent.class);
    private ComponentMapper<VehicleComponent> vm = ComponentMapper.getFor(VehicleComponent.class);
    private ComponentMapper<StateComponent> sm = ComponentMapper.getFor(StateComponent.class);

    public TrafficSystem() {
        super(Family.all(VehicleComponent.class, ModelComponent.class, TransformComponent.class, StateComponent.class).get());
    }

    public void processEntity(Entity entity, float deltaTime) {
    	
    	TransformComponent trans = tm.get(entity);
        ModelComponent model = mm.get(entity);
        VehicleComponent vehicle = vm.get(entity);
        StateComponent state = sm.get(entity);
        
        if(state.get() == 3) {        	
        	if (model.instance != null && !trans.isHidden) {
        		// For example, player speed 0.6 and vehicle speed 0.4 move the vehicle 0.2 toward
        		// +z per frame. The step is not scaled by deltaTime.
        		trans.position.z += vehicle.player.getComponent(PlayerComponent.class).MOVE_SPEED - vehicle.speed;
        		// respawn the vehicle ahead once it leaves the visible range
            	if(trans.position.z > 10 || trans.position.z < -400) {
	            	// The respawn is absolute, so any overshoot past the range is dropped.
	            	trans.position.z = -200;
	            	trans.position.x = MathUtils.random(-4.5f, 4.5f);
            	}
            	
            }
        	else if(trans.isHidden) {
        		// On reveal, a vehicle near the player (z above -100) is pushed 200 units back
        		// with a new x. For example, z -50 becomes -250, while z -150 stays where it is.
        		if(trans.position.z > -100) {
        			trans.position.z = trans.position.z - 200;
        			trans.position.x = MathUtils.random(-4.5f, 4.5f);
        		}
        		
        		// Shown whether or not it was moved, and without the model-instance check.
        		trans.isHidden = false;
        	}
    	}
    	else if((state.get() == 0 || state.get() == 2 || state.get() == 4) && !trans.isHidden) {           
            trans.isHidden = true;            
    	}
    }
}
