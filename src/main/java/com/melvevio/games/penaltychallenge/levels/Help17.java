/*
 * Help page about ball spin. Besides the text, setting() supplies an illustration, which
 * Help.build places at the bottom-left of the text area and draws on top of it.
 */
package com.melvevio.games.penaltychallenge.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.games.penaltychallenge.PenaltyChallenge;

public class Help17 extends Help {

    @Override
    protected void setting() {
        title="Spinning..";
        content="With ball spin, you have a little control on how the ball will bounce\n" +
                "To do that, touch the ball with some shift to outer side, see below image";

        image=new Image(PenaltyChallenge.atlas.findRegion("help17"));
    }
}
