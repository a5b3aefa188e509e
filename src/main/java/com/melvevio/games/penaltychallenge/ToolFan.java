/*
 * A fan device with a body image chosen by switch id and an animated blade clip. Turning it on
 * loops frames 0 to 3 at 24 fps; turning it off freezes the blade on frame 0.
 */
package com.melvevio.games.penaltychallenge;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.games.ActorClip;
import com.melvevio.games.Clip;

public class ToolFan extends Tool{
    private ActorClip blade;

    public ToolFan(int switchId) {
        super(switchId);
        Image body=null;
        if(switchId==1)
            body=new Image(PenaltyChallenge.atlas.findRegion("fan_body"));
        else if(switchId==2)
            body=new Image(PenaltyChallenge.atlas.findRegion("fan_green_body"));

        blade=new ActorClip(new Clip(PenaltyChallenge.atlas.findRegion("fan_blade"),10,40));

        addActor(body);addActor(blade);
        blade.getClip().setFPS(24);
        blade.setPosition(20,40);
    }

    @Override
    public void turn(boolean on) {
        // The superclass call runs first, so isOn is already updated when the animation changes.
        super.turn(on);
        if(on){
            blade.getClip().playFrames(0, 3, true);
        }else{
            blade.getClip().singleFrame(0);
        }
    }
}
