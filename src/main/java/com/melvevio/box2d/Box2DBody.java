/*
 * Contract for objects that describe a Box2D shape and create their Body inside a given World.
 */
package com.melvevio.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

public interface Box2DBody {
    FixtureDef getFixtureDef();
    Vector2[] getVertices();
    boolean isDynamicBody();
    Body getBody(World world);
}
