/*
 * Builds a full-screen settings overlay: a flat-coloured backdrop of size w x h, a centred 500x280
 * panel, an OK button and two toggle buttons for music and sound. Each toggle starts from the
 * saved flag in PenaltyChallenge.data. On a click it fires "on" or "off", which its
 * MessageListener turns into PenaltyChallenge.setMusic for music or data.setSound for sound. OK
 * fires "close" from the Setting group and disposes the backdrop texture. After that, this
 * instance's backdrop cannot be drawn again.
 */
package com.melvevio.games.penaltychallenge;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.melvevio.MessageEvent;
import com.melvevio.MessageListener;

public class Setting extends Group {
    public Setting(float w,float h) {
        // A 2x2 pixmap filled with one colour is enough, because the Image below stretches it to w
        // x h. The pixmap is disposed once the Texture has been made from it; the texture is what
        // the backdrop keeps.
        Pixmap px=new Pixmap(2,2, Pixmap.Format.RGBA8888);
        px.setColor(new Color(221));
        px.fillRectangle(0,0,2,2);
        final Texture wallTexture=new Texture(px);
        px.dispose();
        Image wall=new Image(wallTexture);
        wall.setSize(w,h);

        addActor(wall);
        setSize(w,h);

        NinePatch ninePatch=new NinePatch(PenaltyChallenge.atlas.findRegion("result_bg"),50,50,50,50);
        NinePatchDrawable drawable=new NinePatchDrawable(ninePatch);
        Image bg=new Image(drawable);
        bg.setWidth(500);
        bg.setHeight(280);
        addActor(bg);
        // Centres the panel: on an 800x480 screen it lands at (150, 100).
        bg.setPosition((getWidth()-bg.getWidth())/2,(getHeight()-bg.getHeight())/2);

        TextureRegionDrawable up=new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("ok"));
        TextureRegionDrawable down=new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("ok_down"));
        ImageButton okBtn=new ImageButton(up,down);
        // The OK button is centred horizontally and sits 32 above the panel's bottom edge.
        okBtn.setPosition((getWidth()-okBtn.getWidth())/2,bg.getY()+32);
        addActor(okBtn);

        okBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Fires from the settings group rather than the button, so a listener on the group
                // or above receives "close".
                Setting.this.fire(new MessageEvent("close"));
                // OK closes the panel, so its backdrop texture goes with it.
                wallTexture.dispose();
            }
        });

        ToggleButton musicBtn=new ToggleButton(
                new Image(PenaltyChallenge.atlas.findRegion("music_on")),
                new Image(PenaltyChallenge.atlas.findRegion("music_off"))
        );

        addActor(musicBtn);
        // The music toggle goes 150 right of and 140 up from the panel's bottom-left corner.
        musicBtn.setPosition(bg.getX()+150,bg.getY()+140);

        // setOn only swaps the image and fires nothing, so restoring the saved state here does not
        // call setMusic.
        if(PenaltyChallenge.data.isMusicOff()){
            musicBtn.setOn(false);
        }else{
            musicBtn.setOn(true);
        }

        musicBtn.addListener(new MessageListener(){
            @Override
            protected void receivedMessage(String message) {
                // Any message other than "on" turns music off.
                if(message.equals("on")) PenaltyChallenge.setMusic(true);else	PenaltyChallenge.setMusic(false);
            }
        });



        ToggleButton soundBtn=new ToggleButton(
                new Image(PenaltyChallenge.atlas.findRegion("sound_on")),
                new Image(PenaltyChallenge.atlas.findRegion("sound_off"))
        );

        addActor(soundBtn);
        // The sound toggle sits 10 to the right of the music toggle, on the same row.
        soundBtn.setPosition(musicBtn.getX()+musicBtn.getWidth()+10,bg.getY()+140);

        if(PenaltyChallenge.data.isSoundOff()){
            soundBtn.setOn(false);
        }else{
            soundBtn.setOn(true);
        }

        soundBtn.addListener(new MessageListener(){
            @Override
            protected void receivedMessage(String message) {
                if(message.equals("on")){
                    // Sound is written through data.setSound directly, whereas music goes through
                    // PenaltyChallenge.setMusic.
                    PenaltyChallenge.data.setSound(true);
                }else{
                    PenaltyChallenge.data.setSound(false);
                }
            }
        });

    }

    /**
     * A two-image switch that shows exactly one image at a time. The shown image matches onState.
     * A click flips the state and fires the new state as "on" or "off" from the toggle itself.
     */
    private class ToggleButton extends Group{

        /**
         * Boxed Boolean, null until the constructor's setOn(true) runs; toggle() unboxes it.
         */
        private Boolean onState;
        private Image on;
        private Image off;

        public ToggleButton(Image on,Image off){
            this.on=on;
            this.off=off;

            // Size comes from the "on" image, so the clickable area matches that image.
            setSize(on.getWidth(),on.getHeight());
            addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x,
                                    float y) {
                    toggle();
                }
            });

            // Starts in the on state, so onState is set before any click can reach toggle().
            setOn(true);
        }

        private void toggle(){
            // The state is updated first so that the event reports the new state: a click while on
            // shows the off image and fires "off".
            setOn(!onState);
            if(onState) fire(new MessageEvent("on"));else fire(new MessageEvent("off"));
        }

        public void setOn(boolean onState) {
            this.onState=onState;
            // Adding one image and removing the other keeps a single child. Calling setOn twice
            // with the same value leaves one copy, since addActor first detaches an actor from its
            // current parent.
            if(onState){
                addActor(on);
                off.remove();
            }else{
                addActor(off);
                on.remove();
            }
        }
    }
}
