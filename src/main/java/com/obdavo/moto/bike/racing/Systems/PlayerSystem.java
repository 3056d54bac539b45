/*
 * Drives the player entity from its input flags and the numeric state. In state 3 it shows the
 * player on the first frame. After that it applies at most one of steering, speeding up, braking
 * or slowing per frame, and adds the speed to a distance counter. States 1 and 4 hide the player,
 * centre it on x and reset its speed to the minimum, while states 0 and 2 reset the distance and
 * show the player with the "Idle" clip. The MOVE_SPEED written here is read by LevelSystem and
 * TrafficSystem to scroll the world, so the player itself moves only on x.
 */
package com.obdavo.moto.bike.racing.Systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.math.Vector3;
import com.obdavo.moto.bike.racing.Components.AnimationComponent;
import com.obdavo.moto.bike.racing.Components.ModelComponent;
import com.obdavo.moto.bike.racing.Components.PlayerComponent;
import com.obdavo.moto.bike.racing.Components.StateComponent;
import com.obdavo.moto.bike.racing.Components.TransformComponent;

public class PlayerSystem extends IteratingSystem {
    private ComponentMapper<ModelComponent> mm = ComponentMapper.getFor(ModelComponent.class);
    private ComponentMapper<PlayerComponent> pm = ComponentMapper.getFor(PlayerComponent.class);
    private ComponentMapper<TransformComponent> tm = ComponentMapper.getFor(TransformComponent.class);
    private ComponentMapper<AnimationComponent> am = ComponentMapper.getFor(AnimationComponent.class);
    private ComponentMapper<StateComponent> sm = ComponentMapper.getFor(StateComponent.class);
    
    private Vector3 UP = new Vector3(0,1f,0);

    public PlayerSystem() {
        super(Family.all(PlayerComponent.class, ModelComponent.class, TransformComponent.class, AnimationComponent.class, StateComponent.class).get());
    }

    public void processEntity(Entity entity, float deltaTime) {
    	
        TransformComponent trans = tm.get(entity);
        PlayerComponent player = pm.get(entity);
        StateComponent state = sm.get(entity);
        ModelComponent component = mm.get(entity);
        AnimationComponent anim =  am.get(entity);
        
        if(state.get() == 3) {  
        	// The reveal frame does nothing else. It switches to the "Play" clip and zeroes the
        	// distance, and input is ignored until the next frame.
        	if(trans.isHidden) {
        		trans.isHidden = false;
        		anim.setClip("Play", -1);
        		player.TOTALDISTANCE = 0;
        	}  		
            else if(player.LEFT && trans.position.x > -player.SIDE_MOVE_LIMIT) { 
            	// The side step scales with forward speed. For example, SIDE_SPEED 0.1 and
            	// MOVE_SPEED 0.5 move 0.05 per frame. The limit is checked before the step, so x
            	// can end slightly past the limit.
            	trans.position.x = trans.position.x - (player.SIDE_SPEED*player.MOVE_SPEED);
        	}
        	else if(player.RIGHT && trans.position.x < player.SIDE_MOVE_LIMIT) {
        		trans.position.x = trans.position.x + (player.SIDE_SPEED*player.MOVE_SPEED);
            }            
            else if (player.MOVE && player.MOVE_SPEED < player.MAX_VELOCITY) {
            	// The check comes before the add, so speed can go past MAX_VELOCITY by up to one
            	// MOVE_ACCELERATION step.
            	player.MOVE_SPEED = player.MOVE_SPEED + player.MOVE_ACCELERATION;            	
            } 
            else if(player.BREAK && player.MOVE_SPEED > player.MIN_VELOCITY) {
                // Likewise, braking can push speed up to one BREAK_STRENGTH below MIN_VELOCITY.
                player.MOVE_SPEED = player.MOVE_SPEED - player.BREAK_STRENGTH;                 
            }              	
            else if(player.MOVE_SPEED > player.MIN_VELOCITY){
            	// With no input, speed falls toward MIN_VELOCITY and can step just under it.
            	player.MOVE_SPEED = player.MOVE_SPEED - player.MOVE_DEACCELERATION;            	
        	}
            
            // Distance grows only while speed is above the minimum, so frames at MIN_VELOCITY add
            // nothing.
            if(player.MOVE_SPEED > player.MIN_VELOCITY)
            	player.TOTALDISTANCE = player.TOTALDISTANCE + player.MOVE_SPEED;
        }
        else if(state.get() == 1 || state.get() == 4) {
        	// The isHidden guard makes this reset run only once on entering state 1 or 4.
        	if(!trans.isHidden) {
        		trans.position.x = 0;
            	trans.isHidden = true;
            	player.MOVE_SPEED = player.MIN_VELOCITY;
        	}
        }
        else if(state.get() == 0 || state.get() == 2) {
        	// Zeroed every frame in these states. The recentring and clip change happen only when
        	// the player was hidden.
        	player.TOTALDISTANCE = 0;
        	if(trans.isHidden) { 
        		trans.position.x = 0;
        		trans.isHidden = false;
        		anim.setClip("Idle", -1);
        	}
        }
    }
}
