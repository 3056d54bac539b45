package com.obdavo.moto.bike.racing.Systems;

import java.util.Comparator;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.obdavo.moto.bike.racing.Components.TransformComponent;

/**
 * Sorts by TransformComponent position z, the farthest (most negative) first, so blended models
 * are drawn back to front.
 */
public class ZComparator implements Comparator<Entity> {
    private ComponentMapper<TransformComponent> tm = ComponentMapper.getFor(TransformComponent.class);

    @Override
    public int compare(Entity a, Entity b) {
        return Float.compare(tm.get(a).position.z, tm.get(b).position.z);
    }
}
