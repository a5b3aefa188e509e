/*
 * Base for devices that a switch drives: it keeps the id of its switch and an on flag that turn()
 * sets, and subclasses override turn() to react.
 */
package com.melvevio.games.penaltychallenge;

import com.badlogic.gdx.scenes.scene2d.Group;

public class Tool extends Group{
    public int switchId;
    public boolean isOn;

    public Tool(int switchId){
        this.switchId=switchId;
    }

    public void turn(boolean on){
        isOn=on;
    }
}
