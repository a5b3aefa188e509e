/*
 * Level that passes a Help panel through to Level's constructor and adds the episode 1 background
 * image.
 */
package com.melvevio.games.penaltychallenge.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melvevio.games.penaltychallenge.Level;
import com.melvevio.games.penaltychallenge.PenaltyChallenge;

public class Level1 extends Level {
    public Level1(String tmxFile, int episode, int level,Help help) {
        super(tmxFile, episode, level,help);
        addBackground(new Image(PenaltyChallenge.atlas.findRegion("episode_1_bg")),true,false);

    }
}
