/*
 * Pulses the ball highlight image by moving the whole group's alpha one unit per second between
 * 0.1 and 0.95 while visible, and show restarts the cycle fully bright and fading.
 */
package com.melvevio.games.penaltychallenge;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class BallHilite extends Group {

    private Image img;
    /**
     * Direction flag; false means alpha is falling.
     */
    private boolean fadeIn;

    public BallHilite() {
        img = new Image(PenaltyChallenge.atlas.findRegion("ball_hilite"));
        addActor(img);
        setSize(img.getWidth(),img.getHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Hidden highlights keep their alpha frozen until they are visible again.
        if (isVisible()) {

            float alpha = getColor().a;
            float speed = 1f;

            if (fadeIn) {
                // From 0.1, rising at one unit per second takes about 0.85 seconds to pass 0.95,
                // and the direction flips on the next frame.
                if (alpha < 0.95f) {
                    alpha += speed * delta;
                    setColor(1,1,1,alpha);
                }
                else {
                    fadeIn = false;
                }

            } else {

                if (alpha > 0.1f) {
                    alpha -= speed * delta;
                    setColor(1,1,1,alpha);
                }
                else {
                    fadeIn = true;
                }
            }
        }
    }

    public void show() {
        fadeIn = false;
        setColor(1,1,1,0.95f);
    }
}
