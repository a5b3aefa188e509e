/*
 * Draws a dotted trajectory preview by stepping the given Box2D world with the ball body and
 * dropping a pooled dot at each 0.1-second step. update first returns old dots to the pool, then
 * stops on a 600-pixel path, the dot cap or 5 simulated seconds, and fades the dots along the
 * path.
 */
package com.melvevio.games.penaltychallenge;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class Guide extends Group {

    private Pool<Image> poolDot = new Pool<Image>() {
        @Override
        protected Image newObject() {

            Pixmap px = new Pixmap(4, 4, Pixmap.Format.RGBA4444);
            px.setColor(1, 1, 1, 1);
            px.fillCircle(2, 2, 2);

            Texture tex = new Texture(px);
            px.dispose();
            return new Image(tex);
        }
    };

    private Array<Image> dots = new Array<>();

    private Image getDot() {
        final Image dot = poolDot.obtain();
        dots.add(dot);
        return dot;
    }

    private int maxDot = 15;
    private float maxDist = 600;
    private float calcTime = 5;
    private float stepTime =  0.1f;

    @Override
    public void clear() {
        poolDot.freeAll(dots);
        dots.clear();
        clearChildren();
    }

    public void update(World world, Vector2 initPos, Vector2 v, Body ball, float scale) {

        clear();

        float time = 0;
        int i = 0;

        // The world is really stepped below, so the ball body ends at the last simulated position
        // and other bodies in the world advance too.
        ball.setTransform(initPos,0);
        ball.setLinearVelocity(v);

        Vector2 lastPos = initPos.cpy();

        float dist = 0;

        while (time < calcTime) {

            world.step(stepTime,10,10);

            final Image dot = getDot();

            dot.setPosition(ball.getPosition().x * scale - dot.getWidth()/2,ball.getPosition().y * scale - dot.getHeight()/2);

            addActor(dot);

            dist += ball.getPosition().dst(lastPos);
            lastPos.set(ball.getPosition());

            if (dist * scale > maxDist) break;

            i++;
            time += stepTime;
            // At most 16 dots: the check runs after i is incremented, so it breaks when i reaches
            // 16.
            if (i>maxDot) break;
        }

        for (i=0;i<dots.size;i++) {
             dots.get(i).setColor(1,1,1, (float)(dots.size-i) / dots.size);
        }


    }
}
