/*
 * A wall switch whose image depends on its id (1 blue, 2 green) and its on/off state. Every call
 * to turn() rebuilds the image and forwards the state to the linked Tool, if one is set. toggle()
 * flips the state and plays the "switch" sound.
 */
package com.melvevio.games.penaltychallenge;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Switch extends Group{
    public int id;
    private Image img;
    private Tool tool;
    private boolean isOn;

    public Switch(int id) {
        this.id=id;
        // This runs before any tool can be set, so no tool is notified of the initial off state.
        turn(false);
    }

    public void setTool(Tool tool){
        this.tool=tool;
    }

    public void turn(boolean on){
        isOn=on;
        // Removes the previous image before a new one is made, so only the current image is a
        // child.
        clearSwitch();

        if(!on){
            if(id==1)
                img=new Image(PenaltyChallenge.atlas.findRegion("switch_blue_off"));
            else if(id==2)
                img=new Image(PenaltyChallenge.atlas.findRegion("switch_green_off"));
        }else{
            if(id==1)
                img=new Image(PenaltyChallenge.atlas.findRegion("switch_blue_on"));
            else if(id==2)
                img=new Image(PenaltyChallenge.atlas.findRegion("switch_green_on"));
        }
        setSize(50,25);
        // Centres the image in the 50x25 box: a 40x20 image sits at (5, 2.5).
        img.setX((getWidth()-img.getWidth())/2);
        img.setY((getHeight()-img.getHeight())/2);
        addActor(img);
        // The tool is told the state on every turn, even when it is unchanged.
        if(tool!=null)tool.turn(isOn);
    }

    public void toggle(){
        if(isOn)turn(false);else turn(true);
        PenaltyChallenge.playSound("switch");
    }

    private void clearSwitch(){
        if(img!=null)img.remove();
    }
}
