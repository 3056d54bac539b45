/*
 * Places each camera entity relative to its target entity's transform, based on the numeric state.
 * In states 0 and 2 the camera orbits the target, and a shared angle moves forward half a degree
 * per frame. In states 1 and 3 it sits at a fixed height and distance and follows only the
 * target's x. The angle field is shared by every camera entity this system processes. RotateCamera
 * reads playerPosition, so processEntity must set that field first.
 */
package com.obdavo.moto.bike.racing.Systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector3;
import com.obdavo.moto.bike.racing.Components.CameraComponent;
import com.obdavo.moto.bike.racing.Components.StateComponent;
import com.obdavo.moto.bike.racing.Components.TransformComponent;

public class CameraSystem extends IteratingSystem {

    private ComponentMapper<CameraComponent> cm = ComponentMapper.getFor(CameraComponent.class);
    private ComponentMapper<TransformComponent> tm = ComponentMapper.getFor(TransformComponent.class);
    private ComponentMapper<StateComponent> sm = ComponentMapper.getFor(StateComponent.class);
    
    /**
     * Holds a reference to the current target's position vector, not a copy. It is refreshed at
     * the start of each processEntity.
     */
    private Vector3 playerPosition;
    
    /**
     * Orbit angle in degrees, kept across frames and across states.
     */
    float camPathAngle = 0;

    public CameraSystem() {
        super(Family.all(CameraComponent.class, TransformComponent.class, StateComponent.class).get());
    }

    @Override
    public void processEntity(Entity entity, float deltaTime) {
        TransformComponent component = tm.get(entity);
        CameraComponent camera = cm.get(entity);
        StateComponent state = sm.get(entity);
        
        playerPosition = camera.target.getComponent(TransformComponent.class).position;
        
        if(state.get() == 0 || state.get() == 2) {
        	// orbit around the player
        	if(camPathAngle<360) {
        		// Fixed step per call, not scaled by deltaTime. Starting from 0, the angle reaches
        		// 360 after 720 frames, and the next frame resets it to 0.
        		camPathAngle += 0.5f;
        	}
        	else {
        		camPathAngle = 0;
        	}
        	
        	RotateCamera(camera.camera, camPathAngle);
    	}
        else if(state.get() == 3 || state.get() == 1) {
        	// Snaps the angle to 90 only once. If the state later returns to 0 or 2, the orbit
        	// resumes from 90 degrees.
        	if(camPathAngle != 90) {
        		camPathAngle = 90;
        		RotateCamera(camera.camera, camPathAngle);
        	}
        	// The view direction comes from (0,2,4) looking at (0,1,0), and x is shifted only
        	// after lookAt. So the camera keeps looking straight down -z and slightly downward
        	// while following the target sideways.
        	camera.camera.position.set(0, 2, 4);
            camera.camera.lookAt(0, 1, 0);
            camera.camera.position.x = playerPosition.x;
        }
        
        // Runs after either branch. In states outside 0 to 3 the camera is not moved, only
        // updated.
        camera.camera.update();
    }
    
    void RotateCamera(PerspectiveCamera camera, float camPathAngle) {    	
    	// Starts from the offset (4,2,0), turns it about the y axis by the angle, then adds the
    	// target position. At 0 degrees the camera is 4 units along +x and 2 units above the
    	// target.
    	camera.position.set(4,2,0).rotate(Vector3.Y, camPathAngle).add(playerPosition);
        // Resetting up to +y before lookAt keeps the orbit level, because lookAt derives the new
        // up from the current one.
        camera.up.set(Vector3.Y);
        camera.lookAt(playerPosition);
    }
    
}
