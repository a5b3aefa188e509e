/*
 * Level without a help panel that adds the episode 2 background image.
 */
package com.melvevio.games.penaltychallenge.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.games.penaltychallenge.Level;
import com.melvevio.games.penaltychallenge.PenaltyChallenge;

public class Level2 extends Level {
    public Level2(String tmxFile, int episode, int level) {
        super(tmxFile, episode, level);
        addBackground(new Image(PenaltyChallenge.atlas.findRegion("episode_2_bg")),true,false);
    }
}
