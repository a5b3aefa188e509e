/*
 * Builds a 500x400 end-of-game panel with a read-only text area and two buttons that hang below
 * its bottom edge. "Rate" removes the panel from its parent and then fires "rate"; "not now" only
 * removes it. The panel is removed before firing, yet listeners attached directly to it still get
 * the event, and LastLevel relies on this.
 */
package com.melvevio.games.penaltychallenge.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.melvevio.MessageEvent;
import com.melvevio.games.penaltychallenge.PenaltyChallenge;

public class LastMessage extends Group {
    public LastMessage() {
        NinePatch ninePatch = new NinePatch(PenaltyChallenge.atlas.findRegion("result_bg"), 50, 50, 50, 50);
        NinePatchDrawable drawable = new NinePatchDrawable(ninePatch);
        Image bg = new Image(drawable);
        bg.setWidth(500);
        bg.setHeight(400);
        addActor(bg);
        setSize(bg.getWidth(), bg.getHeight());

        String msg="Wow... unbelievable, you have reached the end of this game. I wish I had more time to build more levels :)If you're enjoying this game, please consider to rate or give a review, that will give me motivations to develop more levels/games.\nThank You :)";

        TextField.TextFieldStyle style = new TextField.TextFieldStyle();
        style.font = PenaltyChallenge.fontH2;
        style.fontColor = new Color(0xFFF651FF);

        // A 420x320 area at (40,30) leaves a 40 margin on each side: 40 + 420 = 460 of 500.
        TextArea tArea=new TextArea(msg, style);
        tArea.setWidth(420);
        tArea.setHeight(320);
        addActor(tArea);
        // Disabled so the text cannot be focused or edited.
        tArea.setTouchable(Touchable.disabled);
        tArea.setPosition(40,30);

        TextureRegionDrawable up=new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("rate"));
        TextureRegionDrawable down=new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("rate_down"));

        ImageButton rate=new ImageButton(up,down);
        addActor(rate);
        rate.setX(130);
        // A negative y places the buttons partly below the panel's bottom edge.
        rate.setY(-20);
        rate.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // After removal the event has no ancestors to bubble to, so only listeners on this
                // panel receive "rate".
                remove();
                fire(new MessageEvent("rate"));
            }
        });

        TextureRegionDrawable notNowUp=new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("not_now"));
        TextureRegionDrawable notNowDown=new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("not_now_down"));

        ImageButton notNow=new ImageButton(notNowUp,notNowDown);
        addActor(notNow);
        // "Not now" sits 3 to the right of the rate button, on the same row.
        notNow.setX(rate.getX()+rate.getWidth()+3);
        notNow.setY(rate.getY());
        notNow.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                remove();
            }
        });



    }
}
