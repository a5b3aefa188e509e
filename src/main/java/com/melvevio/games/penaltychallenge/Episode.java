/*
 * Builds one episode's level-select grid and turns icon clicks into Level instances. The
 * constructor lays out nine Icon groups in a 3x3 grid and installs a click listener that hands the
 * chosen icon's level, or null when it is locked, to the LevelSelect. reset reads the saved
 * episode and level from PenaltyChallenge.data to decide which icons unlock and which show the
 * pulsing current-level ball. getLevel maps an episode and level number to a tile map path and the
 * matching Level subclass.
 */
package com.melvevio.games.penaltychallenge;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.melvevio.games.penaltychallenge.levels.Help;
import com.melvevio.games.penaltychallenge.levels.Help11;
import com.melvevio.games.penaltychallenge.levels.Help17;
import com.melvevio.games.penaltychallenge.levels.LastLevel;
import com.melvevio.games.penaltychallenge.levels.Level1;
import com.melvevio.games.penaltychallenge.levels.Level2;
import com.melvevio.games.penaltychallenge.levels.Level3;

public class Episode extends Group {


    /**
     * Single level button: a background showing locked, completed or ongoing state, the level
     * number as a non-touchable text field, and an optional pulsing ball marker.
     */
    public class Icon extends Group {

        public boolean isLocked;
        public int level;
        public int episode;

        private Image bg;
        private Image ball;
        private TextField tf;

        private TextField.TextFieldStyle style;
        private TextField.TextFieldStyle lockedStyle;

        private boolean ballFade;

        public static final float width = 96;
        public static final float height = 96;

        public Icon(int episode, int level) {
            this.level = level;
            this.episode = episode;

            bg = new Image(PenaltyChallenge.atlas.findRegion("icon_bg_locked"));
            addActor(bg);

            ball = new Image(PenaltyChallenge.atlas.findRegion("ball_icon"));
            addActor(ball);

            // The ball marker stays hidden until setCurrent marks this level as the one to play.
            ball.setPosition(12,11);

            ball.setVisible(false);

            style = new TextField.TextFieldStyle();
            // Color(int) reads an RGBA8888 value, so 255 yields opaque black for unlocked numbers.
            style.fontColor = new Color(255);
            style.font = PenaltyChallenge.fontH1;


            lockedStyle = new TextField.TextFieldStyle();
            lockedStyle.fontColor = new Color(0x612e00ff);
            lockedStyle.font = PenaltyChallenge.fontH1;

            String txt = level + "";
            tf = new TextField(txt, style);

            addActor(tf);
            // The width is set to the measured glyph width so the centering below places the
            // number in the middle of the background.
            tf.setWidth(new GlyphLayout(style.font, txt).width);

            tf.setX((bg.getWidth() - tf.getWidth())/2);
            tf.setY((bg.getHeight()-tf.getHeight())/2);
            tf.setTouchable(Touchable.disabled);

            // Retargets every event reaching this icon or its children to the icon itself, so
            // Episode's click listener sees an Icon target whichever child image was hit.
            addCaptureListener(new EventListener() {
                @Override
                public boolean handle(Event event) {
                    event.setTarget(Icon.this);
                    return true;
                }
            });
        }

        /**
         * Replaces whatever background setLock chose, which is why openLevelUntil calls it after
         * setLock(false).
         */
        public void setCurrent() {
            bg.setDrawable(new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("icon_bg_ongoing")));
            ball.setVisible(true);
        }

        public void setLock(boolean lock) {
            isLocked = lock;
            if (isLocked) {
                bg.setDrawable(new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("icon_bg_locked")));
                tf.setStyle(lockedStyle);
            }
            else {
                bg.setDrawable(new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("icon_bg_completed")));
                tf.setStyle(style);
            }
        }

        /**
         * Pulses the marker's alpha between 0.1 and 0.95 at one unit per second, flipping
         * direction once a bound is passed.
         */
        @Override
        public void act(float delta) {
            super.act(delta);

            if (ball.isVisible()) {
                float alpha = ball.getColor().a;

                float speed = 1f;
                if (ballFade) {
                    if (alpha > 0.1f) {
                        alpha -= delta * speed;
                        ball.setColor(1, 1, 1, alpha);
                    } else {
                        ballFade = false;
                    }
                }
                else {
                    if (alpha < 0.95f) {
                        alpha += delta * speed;
                        ball.setColor(1, 1, 1, alpha);
                    } else {
                        ballFade = true;
                    }
                }
            }
        }
    }

    private Array<Icon> icons = new Array<>();

    public static final int NUM_EPISODES = 3;
    public static final int NUM_LEVEL = 9;

    private boolean locked;

    public int episode;

    public Episode(final LevelSelect levelSelect, int episode) {
        this.episode = episode;

        int cols = 3;
        int rows = 3;

        float space = 30;

        // With three 96-pixel icons and two 30-pixel gaps per axis, the episode measures 348 by
        // 348.
        setSize(cols * Icon.width + (cols-1) * space, rows * Icon.height + (rows-1) * space);

        int row = 0;
        int col = 0;

        int numCol = cols == 3 ? 3 : 4;

        for (int i=1;i<=NUM_LEVEL;i++) {
            Icon icon = new Icon(episode,i);

            icons.add(icon);

            addActor(icon);

            // Wraps to a new row after three icons; for i = 4, col resets to 0 and row becomes 1.
            if (col == numCol) {
                col = 0;
                row ++;
            }

            // Rows grow downward from the top edge: row 0 sits at y = 348 - 96 = 252, row 1 at 348
            // - 30 - 96 - 96 = 126, and row 2 at 0.
            icon.setPosition(col * space + col * Icon.width, getHeight() - row * space - row * Icon.height - Icon.height );

            col ++;

        }

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Exact class comparison, so only events retargeted by an Icon's capture listener
                // pass.
                if (event.getTarget().getClass() == Icon.class) {
                    levelSelect.onIconSelect(createLevel((Icon) event.getTarget()));
                }
            }
        });

    }

    /**
     * Returns null for a locked icon, and that null is passed to onIconSelect as is.
     */
    private Level createLevel(Icon icon) {

        if (icon.isLocked) return null;

       return getLevel(icon.level);
    }

    /**
     * Help screens are attached only in episode 1, at levels 1 and 6, and level 9 of episode 3
     * becomes a LastLevel.
     */
    public Level getLevel(int level) {

        String name = null;
        Help help = null;
        if (episode == 1) {

            if (level==1) {
                name = "level11.tmx";
                help = new Help11();
            }
            else if (level==2) name = "level12.tmx";
            else if (level==3) name = "level13.tmx";
            else if (level==4) name = "level14.tmx";
            else if (level==5) name = "level15.tmx";
            else if (level==6) {
                name = "level16.tmx";
                help = new Help17();
            }
            else if (level==7) name = "level17.tmx";
            else if (level==8) name = "level18.tmx";
            else if (level==9) name = "level19.tmx";
        }
        else if (episode == 2) {

            if (level==1) name = "level21.tmx";
            else if (level==2) name = "level22.tmx";
            else if (level==3) name = "level23.tmx";
            else if (level==4) name = "level24.tmx";
            else if (level==5) name = "level25.tmx";
            else if (level==6) name = "level26.tmx";
            else if (level==7) name = "level27.tmx";
            else if (level==8) name = "level28.tmx";
            else if (level==9) name = "level29.tmx";
        }
        else if (episode == 3) {

            if (level==1) name = "level31.tmx";
            else if (level==2) name = "level32.tmx";
            else if (level==3) name = "level33.tmx";
            else if (level==4) name = "level34.tmx";
            else if (level==5) name = "level35.tmx";
            else if (level==6) name = "level36.tmx";
            else if (level==7) name = "level37.tmx";
            else if (level==8) name = "level38.tmx";
            else if (level==9) name = "level39.tmx";
        }

        // Levels outside 1 to 9, or episodes outside 1 to 3, produce no file name and so no Level.
        if (name == null)  return null;

        // For example, episode 2, level 5 yields a Level2 on tile/level25.tmx.
        return episode == 1 ? new Level1("tile/" + name,episode,level,help) :
               episode == 2 ? new Level2("tile/" + name,episode,level) :
               episode == 3 ? (level == 9 ? new LastLevel("tile/" + name,episode,level) : new Level3("tile/" + name,episode,level)) : new Level("tile/" + name,episode,level);
    }

    public void setLock(boolean lock) {
        locked = lock;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Starts every icon locked, then unlocks by saved progress. The saved episode opens levels up
     * to the saved level, and earlier episodes open all nine. Later episodes stay locked, with
     * their episode flag left unchanged.
     */
    public void reset() {

        for (Icon icon:icons) icon.setLock(true);

        int curEpisode = PenaltyChallenge.data.getEpisode();

        if (curEpisode == episode) {
            setLock(false);
            int curLevel = PenaltyChallenge.data.getLevel();
            openLevelUntil(curLevel);
        }
        else if (curEpisode > episode) {
            setLock(false);
            openLevelUntil(Episode.NUM_LEVEL);
        }
    }

    /**
     * Unlocks every icon numbered up to i; with i = 4, levels 1 to 4 open and 5 to 9 stay locked.
     */
    private void openLevelUntil(int i) {
        for (Icon icon : icons) {
            if (icon.level <= i) {
                icon.setLock(false);
                
                int time = PenaltyChallenge.data.getTime(icon.episode,icon.level);

                // A saved time of 0 means the level has no recorded finish, so it gets the ongoing
                // background and pulsing ball.
                if (time == 0) icon.setCurrent();
            }
        }
    }
}
