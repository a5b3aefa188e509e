/*
 * Builds a 550x450 help panel with a title, a multi-line body, an optional image and an OK button
 * that fires "close" from the panel. Subclasses provide title, content and image by overriding
 * setting(). The constructor calls setting() before build() because build reads those fields. Java
 * runs a subclass's field initialisers only after this constructor returns, so a subclass must
 * assign these fields inside setting(), not in their declarations.
 */
package com.melvevio.games.penaltychallenge.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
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

public class Help extends Group {

    protected Image image;
    protected String content;
    protected String title;

    public Help(){
        NinePatch ninePatch=new NinePatch(PenaltyChallenge.atlas.findRegion("help_bg"),50,50,50,50);
        NinePatchDrawable drawable=new NinePatchDrawable(ninePatch);
        final Image bg=new Image(drawable);
        bg.setWidth(550);
        bg.setHeight(450);
        addActor(bg);
        setSize(bg.getWidth(), bg.getHeight());

        // The order matters: build() needs the fields that setting() fills in.
        setting();
        build();
    }

    /**
     * The default leaves title, content and image null.
     */
    protected void setting(){

    }

    private void build(){
        float padLeft=40;
        float padTop=30;

        TextField.TextFieldStyle style=new TextField.TextFieldStyle();
        style.font= PenaltyChallenge.fontH1;
        style.fontColor=new Color(0x00690FFF);

        TextField titleField=new TextField(title,style);
        addActor(titleField);
        // The width is the measured width of the title in the H1 font, so the field fits the text.
        titleField.setWidth(new GlyphLayout(style.font, title).width);
        titleField.setX(padLeft);
        // Top-aligned: with a 40-high field, y = 450 - 30 - 40 = 380.
        titleField.setY(getHeight()-padTop-titleField.getHeight());
        // Disabled so the title acts as a label rather than a field that takes touches.
        titleField.setTouchable(Touchable.disabled);


        TextField.TextFieldStyle tStyle = new TextField.TextFieldStyle();
        tStyle.font = PenaltyChallenge.fontH2;
        tStyle.fontColor = new Color(0x00690FFF);

        TextArea contentArea = new TextArea(content, tStyle);
        contentArea.setWidth(getWidth()-2*padLeft);
        // Fills the space between the bottom padding and the title, minus a 30 gap: a 40-high
        // title gives 450 - 60 - 40 - 30 = 320.
        contentArea.setHeight(getHeight()-2*padTop-titleField.getHeight()-30);
        contentArea.setX(padLeft);
        contentArea.setY(padTop);
        addActor(contentArea);

        contentArea.setTouchable(Touchable.disabled);

        TextureRegionDrawable up=new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("ok"));
        TextureRegionDrawable down=new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("ok_down"));
        ImageButton okBtn=new ImageButton(up,down);
        addActor(okBtn);
        // Bottom-right corner, 50 in from the right edge and 40 up.
        okBtn.setPosition(getWidth()-okBtn.getWidth()-50,40);
        okBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Help.this.fire(new MessageEvent("close"));
            }
        });


        // Added after the text area, so the image draws on top of it at the same bottom-left
        // corner.
        if(image!=null){
            addActor(image);
            image.setPosition(padLeft,padTop);
        }
    }

}
