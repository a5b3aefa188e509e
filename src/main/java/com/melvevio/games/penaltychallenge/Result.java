/*
 * Builds the 500x280 panel shown when a level is completed. It holds a nine-patch background, a
 * "completed" image and two image buttons side by side. A click on either button fires a
 * MessageEvent ("list" or "next") from the panel itself, so a MessageListener on this group or on
 * an ancestor decides what happens. show() slides the panel up into place while fading it in, so
 * call it after the panel's final position is set.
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

public class Result extends  Group{
    public Result(LevelResultData data) {
        NinePatch ninePatch=new NinePatch(PenaltyChallenge.atlas.findRegion("result_bg"),50,50,50,50);
        NinePatchDrawable drawable=new NinePatchDrawable(ninePatch);
        Image bg=new Image(drawable);
        bg.setWidth(500);
        bg.setHeight(280);
        addActor(bg);
        // The group takes the background's size, so the centring maths below works on a 500-wide
        // box.
        setSize(bg.getWidth(),bg.getHeight());

        Image completed=new Image(			PenaltyChallenge.atlas.findRegion("completed"));
        addActor(completed);
        // Centred horizontally: with a 200-wide image, x = (500-200)/2 = 150. The y of 185 puts it
        // in the upper part of the panel.
        completed.setPosition((getWidth()-completed.getWidth())/2,185);

        TextureRegionDrawable up=new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("level_list"));
        TextureRegionDrawable down=new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("level_list_down"));
        ImageButton list=new ImageButton(up,down);

        up=new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("next_level"));
        down=new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("next_level_down"));
        ImageButton next=new ImageButton(up,down);

        addActor(list);addActor(next);

        // The buttons straddle the centre with a 20 gap: the list button's right edge is at 240
        // and the next button's left edge is at 260.
        list.setPosition(getWidth()/2-list.getWidth()-10,52);
        next.setPosition(getWidth()/2+10,52);

        list.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // ClickListener has no fire method, so this resolves to Result.fire and the event
                // starts at the panel, not at the button.
                fire(new MessageEvent("list"));
            }
        });

        next.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                fire(new MessageEvent("next"));
            }
        });
    }

    public void show(){
        float dy=100;
        // Drops the panel 100 below its current Y so that the moveBy below, running at the same
        // time, ends exactly at the starting Y. The 0.4s fade finishes before the 0.5s slide.
        setY(getY()-dy);

        setColor(1, 1, 1, 0);
        addAction(Actions.alpha(1f, 0.4f));
        addAction(Actions.moveBy(0, dy, 0.5f, Interpolation.fade));
    }
}
