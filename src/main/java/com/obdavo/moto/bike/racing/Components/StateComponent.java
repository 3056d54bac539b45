/*
 * Stores an integer state and the time spent in it, starting at state zero.
 */
package com.obdavo.moto.bike.racing.Components;

import com.badlogic.ashley.core.Component;

public class StateComponent implements Component {

    private int state = 0;
    public float time = 0;
    
    public int get() {
        return state;
    }
    
    /**
     * The timer resets even when the new state equals the current one.
     */
    public void set(int newState) {
        this.state = newState;
        time = 0;
    }
}
