/*
 * Shows a stage with the level-select background filling the screen and an Exiting.... caption
 * centered horizontally, 20 pixels above the bottom.
 */
package com.melvevio.games.penaltychallenge;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.melvevio.games.StageGame;

public class ExitScreen extends StageGame {
    public ExitScreen() {

        Image bg = new Image(PenaltyChallenge.atlas.findRegion("level_select_bg"));
        addChild(bg);
        fillScreen(bg, true, true);

        TextField.TextFieldStyle style = new TextField.TextFieldStyle();
        style.font = PenaltyChallenge.fontH1;
        style.fontColor = new Color(0x000000d9);

        String txt = "Exiting....";
        TextField tf = new TextField(txt, style);
        // The text field's width is set to the measured glyph width before it is centered, so
        // centering uses the caption's real size.
        tf.setWidth(new GlyphLayout(style.font, txt).width);

        centerActorX(tf);

        tf.setY(20);
        addChild(tf);
    }
}
