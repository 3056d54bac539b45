/*
 * Ends the game when the player entity overlaps another collidable entity in state 3. The sorted
 * base pass only gathers matching entities into collisionObject, in the order set by ZComparator.
 * update then scans that list. The first entity tagged "player" caches its transform and collision
 * components, and each non-player entity reached while those are set gets a box test on z and x.
 * The list is cleared every frame, but the cached player components are kept once set.
 */
package com.obdavo.moto.bike.racing.Systems;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.SortedIteratingSystem;
import com.badlogic.gdx.utils.Array;
import com.obdavo.moto.bike.racing.Components.CollisionComponent;
import com.obdavo.moto.bike.racing.Components.StateComponent;
import com.obdavo.moto.bike.racing.Components.TransformComponent;
import com.obdavo.moto.bike.racing.GameMaster;
import com.obdavo.moto.bike.racing.Main.StateManager;

public class CollisionSystem extends SortedIteratingSystem {
	
	private ComponentMapper<CollisionComponent> cm = ComponentMapper.getFor(CollisionComponent.class);
    private ComponentMapper<TransformComponent> tm = ComponentMapper.getFor(TransformComponent.class);
    private ComponentMapper<StateComponent> sm = ComponentMapper.getFor(StateComponent.class);

    private StateManager stateManager;
    private Array<Entity> collisionObject;
    private GameMaster game;
    private TransformComponent pt;	//player transform component
    private CollisionComponent pc;	//player collision component

	//set the comparator to sort according to depth (Z value)
    public CollisionSystem(GameMaster game) {
        super(Family.all(TransformComponent.class, CollisionComponent.class, StateComponent.class).get(), new ZComparator());
        stateManager = game.stateManager;
        collisionObject = new Array<Entity>(); 
        this.game = game;
    }

    @Override
	public void update (float deltaTime) {
		super.update(deltaTime);
		
		// On the frame the player is first found, entities ordered before it are skipped, because
		// pt is still null when they are reached.
		for (Entity entity : collisionObject) {
			CollisionComponent c = cm.get(entity);
            TransformComponent t = tm.get(entity);
            StateComponent state = sm.get(entity);            
        
            if(state.get() == 3) {
            	// pt is set once and never cleared here, so the first player seen stays the
            	// reference on all later frames.
            	if(c.tag == "player" && pt == null) {
            		pt = t;
            		pc = c;
            	}
            	else if (c.tag != "player" && pt != null && !pt.isHidden) {
            		// The z test uses the sum of both depths. For example, depths 1 and 1 collide
            		// when the z gap is 2 or less.
            		if(!(Math.abs(t.position.z - pt.position.z) > c.cDepth + pc.cDepth)) 
            		{
            			// The x test uses three quarters of the other entity's width and ignores
            			// the player's width. A cWidth of 2 gives a limit of 1.5 on the x gap.
            			if(!(Math.abs(t.position.x - pt.position.x) > c.cWidth/2.0F + c.cWidth/4.0F)) 
            			{
            				// Called once for each overlapping entity, so several hits in one
            				// frame call it several times.
            				game.gameScreen.GameOver();
            			}
            		}
            	}
            }
		}
		// Cleared so the next frame's base pass rebuilds the list without duplicates.
		collisionObject.clear();
	}

	@Override
	public void processEntity(Entity entity, float deltaTime) {
		// Only gathers the entity. The checks run in update after super.update has visited every
		// entity in sorted order.
		collisionObject.add(entity);
	}
}
