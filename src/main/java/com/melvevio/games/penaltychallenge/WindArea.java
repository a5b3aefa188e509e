/*
 * Holds a wind region's polygon with an id and the fan that belongs to it; fan is assigned after
 * construction.
 */
package com.melvevio.games.penaltychallenge;

import com.badlogic.gdx.math.Polygon;

public class WindArea {
    public int id;
    public Polygon poly;
    public ToolFan fan;

    public WindArea(int id,Polygon poly) {
        this.id=id;
        this.poly=poly;

    }
}
