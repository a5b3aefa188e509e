/*
 * Harness for game tests. Before each test it sets the libGDX globals to headless file access and
 * Mockito mocks, then launches PenaltyChallenge and renders until a screen is set. Helpers then
 * render frames at 1/60 s, send touches and keys to the input processor the game last registered,
 * and search the showing stage's visible actors by type or by the atlas region they draw.
 * Preferences live in a per-test temporary folder, so each test starts with no saved data and a
 * second launch in one test reads what the first wrote.
 */
package com.melvevio.games.penaltychallenge;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxNativesLoader;

/**
 * Starts the real game on libGDX's headless files with mocked GL, graphics, input, audio and
 * application, and plays it through the current screen's input at a fixed frame time.
 */
public abstract class GameTestBase {
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder prefsFolder = new TemporaryFolder();

    protected PenaltyChallenge game;
    protected IHandler handler;
    protected Application app;
    protected Music music;
    protected Map<String, Sound> sounds = new HashMap<String, Sound>();
    /**
     * Returned by the mocked getDeltaTime; a test may set it directly, as IntroTest does with 121
     * for one frame.
     */
    protected float delta;
    /**
     * Captured from each setInputProcessor call, so it follows whichever screen last ran show.
     */
    private InputProcessor input;
    private boolean musicPlaying;

    @BeforeClass
    public static void loadNatives() {
        // Native code, Box2D included, must load once before any game class creates a physics
        // world.
        GdxNativesLoader.load();
        Box2D.init();
    }

    @Before
    public void startGame() {
        Gdx.files = new HeadlessFiles();
        // Every GL call returns defaults except those shader and texture setup check: new shaders,
        // programs and textures get id 1, and compile and link status queries report 1, so
        // building shaders does not fail on zeros.
        Gdx.gl = Gdx.gl20 = mock(GL20.class, inv -> {
            String name = inv.getMethod().getName();
            if (name.equals("glCreateShader") || name.equals("glCreateProgram") || name.equals("glGenTexture")) return 1;
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                int query = inv.getArgument(1);
                if (query == GL20.GL_COMPILE_STATUS || query == GL20.GL_LINK_STATUS) ((IntBuffer) inv.getArgument(2)).put(0, 1);
            }
            return RETURNS_DEFAULTS.answer(inv);
        });
        Gdx.graphics = mock(Graphics.class);
        when(Gdx.graphics.getDeltaTime()).thenAnswer(inv -> delta);
        when(Gdx.graphics.getWidth()).thenReturn(800);
        when(Gdx.graphics.getHeight()).thenReturn(480);
        Gdx.input = mock(Input.class);
        doAnswer(inv -> input = inv.getArgument(0)).when(Gdx.input).setInputProcessor(any());
        music = mock(Music.class);
        // isPlaying follows play and stop by hand, which the intro tests assert on.
        doAnswer(inv -> musicPlaying = true).when(music).play();
        doAnswer(inv -> musicPlaying = false).when(music).stop();
        when(music.isPlaying()).thenAnswer(inv -> musicPlaying);
        Gdx.audio = mock(Audio.class);
        when(Gdx.audio.newMusic(any())).thenReturn(music);
        // Each new sound is its own mock, kept by file name such as "button.mp3" so tests can
        // verify its play calls.
        when(Gdx.audio.newSound(any())).thenAnswer(inv -> {
            Sound sound = mock(Sound.class);
            sounds.put(((FileHandle) inv.getArgument(0)).name(), sound);
            return sound;
        });
        app = mock(Application.class);
        when(app.getType()).thenReturn(Application.ApplicationType.HeadlessDesktop);
        // Each call builds new HeadlessPreferences over a file in this test's folder, so another
        // instance sees values only after flush.
        when(app.getPreferences(anyString())).thenAnswer(inv -> new HeadlessPreferences(
                new FileHandle(new File(prefsFolder.getRoot(), (String) inv.getArgument(0)))));
        Gdx.app = app;
        handler = mock(IHandler.class);
        launch();
    }

    /** Starts the game as the desktop start does, and renders until its intro shows. */
    protected void launch() {
        game = new PenaltyChallenge(handler);
        game.create();
        // No game time passes while waiting for the first screen; after that every frame is 1/60
        // s.
        delta = 0;
        while (game.getScreen() == null) game.render();
        delta = 1 / 60f;
    }

    protected void frames(int n) {
        for (int i = 0; i < n; i++) game.render();
    }

    protected void seconds(float s) {
        // Rounds to whole 60 fps frames: 1.5 s is 90 frames, 0.25 s is 15.
        frames(Math.round(s * 60));
    }

    /** Opens level select, as a player does, with this saved progress. */
    protected void openLevelSelect(int episode, int level) {
        PenaltyChallenge.data.setEpisode(episode);
        PenaltyChallenge.data.setLevel(level);
        // At 1.5 s IntroTest sees the music start, and 0.5 s after play IntroTest sees level
        // select showing.
        seconds(1.5f);
        click("play");
        seconds(0.5f);
    }

    protected Group icon(int episode, int level) {
        return (Group) find(a -> a instanceof Episode.Icon && ((Episode.Icon) a).episode == episode
                && ((Episode.Icon) a).level == level);
    }

    /** Opens the level from its icon, with the saved progress at that level. */
    protected Level openLevel(int episode, int level) {
        openLevelSelect(episode, level);
        // Child 0 of an icon is its background image; one more frame is rendered before the screen
        // is read as a Level.
        click(icon(episode, level).getChild(0));
        frames(1);
        return (Level) game.getScreen();
    }

    /** Touches the ball (dx, dy) off its centre, pulls it by (px, py) and lets go once the aim has followed. */
    protected void kick(float dx, float dy, float px, float py) {
        Actor ball = find("ball");
        // The touch point is the ball centre plus (dx, dy) in stage units; 60 frames between drag
        // and release give the aim a second to follow.
        float x = ball.getX() + ball.getWidth() / 2 + dx, y = ball.getY() + ball.getHeight() / 2 + dy;
        touchDown(x, y);
        touchDragged(x + px, y + py);
        frames(60);
        touchUp(x + px, y + py);
    }

    /** Renders frames until the actor shows, for at most the given seconds. */
    protected Actor waitFor(Predicate<Actor> test, float seconds) {
        // Checks after each rendered frame, so 4 seconds allows at most 240 frames; returns null
        // on timeout instead of failing.
        for (int i = 0; i < seconds * 60; i++) {
            frames(1);
            Actor found = find(test);
            if (found != null) return found;
        }
        return null;
    }

    protected Stage stage() {
        // Relies on show's order: key adapter first, stage second.
        return (Stage) ((InputMultiplexer) input).getProcessors().get(1);
    }

    protected void key(int keycode) {
        input.keyDown(keycode);
        input.keyUp(keycode);
    }

    protected void touchDown(float x, float y) {
        // Flips y against the mocked 480 height and rounds: stage point (100, 30) becomes screen
        // (100, 450); this matches stage units only while the app size is also 800 by 480.
        input.touchDown(Math.round(x), Math.round(480 - y), 0, Input.Buttons.LEFT);
    }

    protected void touchDragged(float x, float y) {
        input.touchDragged(Math.round(x), Math.round(480 - y), 0);
    }

    protected void touchUp(float x, float y) {
        input.touchUp(Math.round(x), Math.round(480 - y), 0, Input.Buttons.LEFT);
    }

    protected void click(Actor a) {
        Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
        touchDown(p.x, p.y);
        touchUp(p.x, p.y);
    }

    /** Clicks the visible button or image drawn with that atlas region. */
    protected void click(String region) {
        click(find(region));
    }

    protected Actor find(String region) {
        return find(a -> region.equals(regionName(a)));
    }

    protected Actor find(Predicate<Actor> test) {
        return find(stage().getRoot(), test);
    }

    private Actor find(Group group, Predicate<Actor> test) {
        for (Actor a : group.getChildren()) {
            // A hidden actor is skipped with its whole subtree, so buttons in a hidden panel are
            // not found.
            if (!a.isVisible()) continue;
            // Depth-first in child order; an actor is tested before its children, and the first
            // match wins.
            if (test.test(a)) return a;
            if (a instanceof Group) {
                Actor found = find((Group) a, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static String regionName(Actor a) {
        // Only an ImageButton's up image or an Image's drawable is read; other actors, or
        // drawables not backed by an atlas region, give null.
        Drawable d = a instanceof ImageButton ? ((ImageButton) a).getStyle().imageUp
                : a instanceof Image ? ((Image) a).getDrawable() : null;
        if (!(d instanceof TextureRegionDrawable)) return null;
        TextureRegion region = ((TextureRegionDrawable) d).getRegion();
        return region instanceof AtlasRegion ? ((AtlasRegion) region).name : null;
    }
}
