package com.obdavo.moto.bike.racing.Main;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.obdavo.moto.bike.racing.Components.StateComponent;

public class StateManager {

    /**
     * This stays null until Entities is called, so SetGameState(int) throws before then.
     */
    public ImmutableArray entity;

    public void Entities(ImmutableArray engine){
        entity = engine;
    }

    public void SetGameState(int state){
        SetGameState(entity,state);
    }

    public void SetGameState(ImmutableArray entityState,int state){
        // Every element must carry a StateComponent. The array from a StateComponent family always
        // does.
        int size = entityState.size();
        for(int i = 0 ; i < size; i++) {
            Entity entity = (Entity) entityState.get(i);
            entity.getComponent(StateComponent.class).set(state);
        }
    }
}
