/*
 * Plays chosen levels with scripted kicks and checks how map objects act: a switch powering a fan
 * whose blade animates and whose wind speeds the ball, glass that shatters and fails the level, a
 * black hole pair that moves the ball and keeps its speed, sand that slows the ball, and stacked
 * boxes that fall. Each kick is tuned to its level's layout, so moving those map objects changes
 * what the kicks hit.
 */
package com.melvevio.games.penaltychallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.verify;

import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.melvevio.games.ActorClip;

/** The objects a level map holds. */
public class LevelObjectsTest extends GameTestBase {

    @Test
    public void switchTurnsOnItsFanWhoseWindBlowsTheBall() {
        Level level = openLevel(2, 7);
        ToolFan fan = (ToolFan) find(a -> a instanceof ToolFan);
        ActorClip blade = (ActorClip) find(a -> a instanceof ActorClip);
        assertFalse(fan.isOn);
        // On level 2-7 this pull hits the switch, whose image turns to switch_blue_on within four
        // seconds.
        kick(0, 0, -36, -1.3f);
        assertNotNull(waitFor(a -> "switch_blue_on".equals(regionName(a)), 4));
        assertTrue(fan.isOn);
        verify(sounds.get("switch.mp3")).play(1f);
        TextureRegion frame = blade.getClip().getFrame();
        frames(3);
        // The blade's frame changes within three frames once the fan is on.
        assertNotSame(frame, blade.getClip().getFrame());

        waitFor(a -> "ball".equals(regionName(a)) && a.getX() > 380, 4);
        // Past x 380 the ball is expected in the wind, and its x speed must grow over the next ten
        // frames.
        float vx = level.ballBody.getLinearVelocity().x;
        frames(10);
        assertTrue(level.ballBody.getLinearVelocity().x > vx);
        assertNotNull(waitFor(a -> a instanceof Result, 8));
    }

    @Test
    public void glassStandsSoftContactAndBreaksOnHardHit() {
        openLevel(2, 3);
        frames(30);
        assertNull(find("glass_d1"));
        kick(0, 0, -90, 0);
        assertNotNull(waitFor(a -> "glass_d5".equals(regionName(a)), 3));
        // All five shard images show after a hard hit, and the level ends in Failed, not Result.
        for (int i = 1; i <= 4; i++) assertNotNull(find("glass_d" + i));
        verify(sounds.get("glass_break.ogg"), atLeastOnce()).play(1f);
        assertNotNull(waitFor(a -> a instanceof Failed, 1.1f));
        assertNull(find(a -> a instanceof Result));
    }

    @Test
    public void blackHolePassesTheBallOutOfItsPairWithItsSpeed() {
        Level level = openLevel(2, 4);
        kick(0, 0, -36.5f, -58.5f);
        // While its fixture is a sensor the ball is inside a hole: wait up to 180 frames for that,
        // sample the speed, then wait up to 60 frames for it to end.
        for (int i = 0; i < 180 && !level.ballBody.getFixtureList().get(0).isSensor(); i++) frames(1);
        Vector2 speed = level.ballBody.getLinearVelocity().cpy();
        verify(sounds.get("tunneling.ogg")).play(1f);
        for (int i = 0; i < 60 && level.ballBody.getFixtureList().get(0).isSensor(); i++) frames(1);
        // Body positions times 30 give the stage pixels compared here; the ball must leave within
        // 8 px of (600, 120) with its speed kept.
        Vector2 out = level.ballBody.getPosition().cpy().scl(30);
        assertEquals(600, out.x, 8);
        assertEquals(120, out.y, 8);
        assertEquals(speed.x, level.ballBody.getLinearVelocity().x, 0.5f);
        assertEquals(speed.y, level.ballBody.getLinearVelocity().y, 0.8f);
        assertNotNull(waitFor(a -> a instanceof Result, 5));
    }

    @Test
    public void sandDampsTheBall() {
        Level level = openLevel(2, 1);
        kick(0, 0, -72, 0);
        frames(1);
        // On level 2-1 the sand holds the ball's x speed under 7 one frame after this kick.
        assertTrue(level.ballBody.getLinearVelocity().x < 7);
    }

    @Test
    public void boxesStandStackedAndFallWhenHit() {
        openLevel(1, 5);
        // The top box is the one above y 90; after the kick it must drop below 90 or move more
        // than 16 px from x 608.
        Actor top = find(a -> "box".equals(regionName(a)) && a.getY() > 90);
        assertEquals(96, top.getY(), 2);
        assertEquals(608, top.getX(), 1);
        kick(0, 0, -90, 0);
        seconds(2);
        assertTrue(top.getY() < 90 || Math.abs(top.getX() - 608) > 16);
    }
}
