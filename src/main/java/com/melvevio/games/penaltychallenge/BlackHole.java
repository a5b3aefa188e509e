/*
 * Rotating hole image that can pull a ball actor into its center. The image is offset so the
 * group's position is the hole's center, and it spins about that point once per second. passBall
 * starts a fade and shrink on the ball, and act then drags the ball toward the center until the
 * given time runs out. A separate one-second countdown, started by setBusy, is reported by isBusy.
 */
package com.melvevio.games.penaltychallenge;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class BlackHole extends Group {

    public BlackHole pair;
    public int id;

    private Image img;
    private float busy = 0;
    private Image ball;
    private float time;
    private float ballTime;
    
    public BlackHole(int i) {
        id = i;

        if (id == 1) img = new Image(PenaltyChallenge.atlas.findRegion("black_hole"));
        else if (id == 2 ) img = new Image(PenaltyChallenge.atlas.findRegion("black_hole2"));


        addActor(img);
        img.setX(-img.getWidth()/2);
        img.setY(-img.getHeight()/2);

        img.setOrigin(img.getWidth()/2,img.getHeight()/2);

    }

    public boolean isBusy() {
        return busy > 0;
    }
    
    public void passBall(Image ball, float time) {
        this.ball = ball;
        this.time = time;

        ballTime = 0;
        
        ball.addAction(Actions.alpha(0,0.3f));
        ball.addAction(Actions.scaleTo(0.2f,0.2f,0.3f));
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (busy > 0)  {
            busy -= delta;
        }

        img.rotateBy(360 * delta);

        if (ball != null) {
            moveBall(delta);
            ballTime += delta;

            if (ballTime >= time) {
                ball = null;
            }
        }
    }

    private void moveBall(float delta) {
        float x = ball.getX() + ball.getWidth()/2;
        float y = ball.getY() + ball.getHeight()/2;

        float dx = getX() - x;
        float dy = getY() - y;

        float speed = 10;
        // Each frame covers speed times delta of the remaining gap, so at delta 1/60 the ball
        // moves a sixth of the way and slows as it nears the center.
        ball.setX(ball.getX() + speed * delta * dx);
        ball.setY(ball.getY() + speed * delta * dy);
    }
    
    public void setBusy() {
        busy = 1;
    }
}
