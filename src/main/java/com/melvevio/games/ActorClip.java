/*
 * Plays a Clip as a scene2d actor. Each act advances the clip by the frame delta, and each draw
 * paints the clip's current frame with the actor's position, origin, size, scale, rotation and
 * tint.
 */
package com.melvevio.games;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Actor that plays a Clip; its size is one frame's.
 */
public class ActorClip extends Actor {
    private Clip clip;

    public ActorClip(Clip clip) {
        this.clip = clip;
        // Size is taken once, from the frame current at construction; draw stretches every later
        // frame into this box.
        setSize(clip.getFrame().getRegionWidth(), clip.getFrame().getRegionHeight());
    }

    public Clip getClip() {
        return clip;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        clip.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color c = getColor();
        // Multiplying by parentAlpha makes fading a parent group fade this clip too.
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        batch.draw(clip.getFrame(), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation());
    }
}
