/*
 * Group holding the glass image centered on its origin, so setting the group's position places the
 * image's center.
 */
package com.melvevio.games.penaltychallenge;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Glass extends Group {

    private Image img;

    public Glass() {

        img = new Image(PenaltyChallenge.atlas.findRegion("glass"));

        img.setPosition(-img.getWidth()/2,-img.getHeight()/2);

        addActor(img);
    }
}
