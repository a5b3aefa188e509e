/*
 * Final level: it uses the episode 3 background and places a question-mark button at mid-height.
 * Clicking the button adds a LastMessage overlay, centres it and calls "read_my_message". It then
 * forwards a "rate" message from that overlay to call("rate"). The level starts with kick-related
 * state already set by initSteps.
 */
package com.melvevio.games.penaltychallenge.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.melvevio.MessageListener;
import com.melvevio.games.penaltychallenge.Level;
import com.melvevio.games.penaltychallenge.PenaltyChallenge;

public class LastLevel extends Level {
    private ImageButton btn;
    private LastMessage message;

    public LastLevel(String tmxFile, int episode, int level) {
        super(tmxFile, episode, level);

        addBackground(new Image(PenaltyChallenge.atlas.findRegion("episode_3_bg")),true,false);

        // One LastMessage instance is made here and reused each time the button is clicked.
        message=new LastMessage();

        TextureRegionDrawable up=new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("question_mark"));
        TextureRegionDrawable down=new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("question_mark_down"));
        btn=new ImageButton(up,down);

        addChild(btn);
        btn.setY(levelHeight/2-20);
        btn.setX(330);

        btn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                addOverlayChild(message);
                centerActorXY(message);

                call("read_my_message");


                // Clears old listeners before adding a new one, so repeated clicks leave exactly
                // one forwarding listener instead of several that would each call "rate".
                message.clearListeners();
                message.addListener(new MessageListener(){
                    @Override
                    protected void receivedMessage(String message) {
                        // This message is the received string, which shadows the overlay field of
                        // the same name.
                        if(message.equals("rate"))call("rate");
                    }
                });
            }
        });

        // soundVolume is a static on PenaltyChallenge, so building this level sets the volume for
        // every sound played afterwards.
        PenaltyChallenge.soundVolume=0;
    }

    @Override
    protected void initSteps() {
        ballBody.setLinearDamping(0.5f);
        // Sets the inherited hasKicked flag at setup, and ball damping is 0.5.
        hasKicked=true;
    }


}
