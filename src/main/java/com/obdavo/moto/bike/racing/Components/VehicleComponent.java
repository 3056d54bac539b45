package com.obdavo.moto.bike.racing.Components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;

/**
 * Links a vehicle to a player entity and holds its speed.
 */
public class VehicleComponent implements Component {

public Entity player;
public float speed;
}
