/*
 * Broadcasts one integer game state to a set of entities. SetEntities stores the list once, and
 * SetGameState writes the value into every listed entity's StateComponent.
 */
package com.obdavo.moto.bike.racing.Main;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.obdavo.moto.bike.racing.Components.StateComponent;

public class StateManager {

    /**
     * This stays null until SetEntities is called, so SetGameState(int) throws before then.
     */
    public ImmutableArray<Entity> entities;

    public void SetEntities(ImmutableArray<Entity> entities){
        this.entities = entities;
    }

    public void SetGameState(int state){
        SetGameState(entities,state);
    }

    public void SetGameState(ImmutableArray<Entity> entityState,int state){
        // Each entity must carry a StateComponent, or getComponent yields null and set fails; the
        // StateComponent family that GameEngine passes in ensures this.
        int size = entityState.size();
        for(int i = 0 ; i < size; i++) {
            Entity entity = entityState.get(i);
            entity.getComponent(StateComponent.class).set(state);
        }
    }
}
