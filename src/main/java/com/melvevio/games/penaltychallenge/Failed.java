/*
 * Builds the level-failed panel: a stretched nine-patch background, a title image and two buttons.
 * Clicking a button fires a MessageEvent named list or restart from the panel itself, so listeners
 * on the panel or its ancestors decide what happens. show plays the entrance animation.
 */
package com.melvevio.games.penaltychallenge;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.melvevio.MessageEvent;

public class Failed extends Group {

    public Failed() {

        // The 50-pixel borders on each side keep their size while the middle stretches to 500 by
        // 280.
        NinePatch np = new NinePatch(PenaltyChallenge.atlas.findRegion("failed_bg"),50,50,50,50);
        NinePatchDrawable npd = new NinePatchDrawable(np);

        Image bg = new Image(npd);

        bg.setWidth(500);
        bg.setHeight(280);

        addActor(bg);

        setSize(bg.getWidth(),bg.getHeight());

        Image failed = new Image(PenaltyChallenge.atlas.findRegion("failed"));
        addActor(failed);

        // Centered horizontally, with its bottom edge 95 pixels below the panel top, at y = 185.
        failed.setPosition((getWidth()-failed.getWidth())/2,getHeight()-95);

        TextureRegionDrawable up = new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("level_list"));
        TextureRegionDrawable down = new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("level_list_down"));

        ImageButton list = new ImageButton(up,down);

        TextureRegionDrawable restartUp = new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("restart"));
        TextureRegionDrawable restartDown = new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("restart_down"));
        ImageButton restart = new ImageButton(restartUp,restartDown);

        addActor(list);
        addActor(restart);

        // The buttons sit side by side with a 20-pixel gap around the center line: list ends 10
        // pixels left of x = 250, and restart starts 10 pixels right of it.
        list.setPosition(getWidth()/2 - list.getWidth() - 10,52);
        restart.setPosition(getWidth()/2 + 10,52);

        list.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                Failed.this.fire(new MessageEvent("list"));
            }
        });

        restart.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                Failed.this.fire(new MessageEvent("restart"));
            }
        });


    }

    /**
     * Drops the panel 100 pixels and makes it transparent, then fades it in over 0.4 seconds while
     * it rises over 0.5 seconds, ending at the y it had before the call.
     */
    public void show() {
        float distance = 100;

        setY(getY() - distance);
        setColor(1,1,1,0);

        addAction(Actions.alpha(1,0.4f));
        addAction(Actions.moveBy(0,distance,0.5f, Interpolation.fade));


    }
}
