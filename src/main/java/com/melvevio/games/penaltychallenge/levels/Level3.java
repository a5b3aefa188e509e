/*
 * Level without a help panel that adds the episode 3 background, the same image LastLevel uses.
 */
package com.melvevio.games.penaltychallenge.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.games.penaltychallenge.Level;
import com.melvevio.games.penaltychallenge.PenaltyChallenge;

public class Level3 extends  Level{
    public Level3(String tmxFile, int episode, int level) {
        super(tmxFile, episode, level);
        addBackground(new Image(PenaltyChallenge.atlas.findRegion("episode_3_bg")),true,false);
    }
}
