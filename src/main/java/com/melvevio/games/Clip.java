/*
 * Steps through frames cut from one texture region at a fixed frame time. playFrames starts a run
 * over an index range, update moves the current index forward as time builds up, and getFrame
 * reads the frame at that index; singleFrame parks on one index and stops the run.
 */
package com.melvevio.games;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * Frame animation cut from one region into frames of the given size, row by row. It starts
 * stopped on frame 0.
 */
public class Clip {
    private Array<TextureRegion> frames = new Array<TextureRegion>();
    private float frameTime = 1 / 24f;
    private float time;
    private int from, to, current;
    private boolean loop, playing;

    public Clip(TextureRegion region, int frameWidth, int frameHeight) {
        // split returns rows from the top down, so indices run left to right along a row, then
        // onto the next row.
        for (TextureRegion[] row : region.split(frameWidth, frameHeight)) {
            frames.addAll(row);
        }
    }

    public void setFPS(int fps) {
        frameTime = 1f / fps;
    }

    public void playFrames(int from, int to, boolean loop) {
        this.from = from;
        this.to = to;
        this.loop = loop;
        current = from;
        time = 0;
        playing = true;
    }

    public void singleFrame(int index) {
        current = index;
        playing = false;
    }

    public void update(float delta) {
        if (!playing) return;
        time += delta;
        // A long delta advances several frames at once: at 24 fps, 0.1 s moves two frames and
        // carries about 0.017 s into the next update.
        while (time >= frameTime) {
            time -= frameTime;
            if (current < to) {
                current++;
            } else if (loop) {
                current = from;
            } else {
                // A run without loop ends resting on frame to, and later updates return at once.
                playing = false;
            }
        }
    }

    public TextureRegion getFrame() {
        return frames.get(current);
    }
}
