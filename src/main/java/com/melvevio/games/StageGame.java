/*
 * Base screen holding a Stage on a fit viewport of the static app size, an overlay group kept on
 * top, a callback for codes sent outward, and a queue of delayed codes. Each render clears the
 * screen, raises the overlay, runs the update hook, acts and draws the stage, then fires delayed
 * codes that have come due. show routes key-up events to the keyUp hook ahead of the stage.
 */
package com.melvevio.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.melvevio.Callback;

/**
 * A screen holding a scene2d stage laid out in the app size. Overlay children stay above
 * everything else on the stage; backgrounds go behind it.
 */
public class StageGame implements Screen {
    /**
     * Read only in the constructor, so setAppSize must run before a screen is built; stages
     * already built keep their size.
     */
    private static int appWidth = 800, appHeight = 480;

    protected Stage stage;
    protected OrthographicCamera camera;

    /**
     * Added as the stage's first actor; render calls toFront each frame, so actors added later
     * still draw beneath it.
     */
    private Group overlay = new Group();
    private Callback callback;
    private float time;
    /**
     * Parallel to delayTimes: index i of one pairs with index i of the other, so both are added
     * and removed together.
     */
    private Array<String> delayCodes = new Array<String>();
    private FloatArray delayTimes = new FloatArray();

    public static void setAppSize(int w, int h) {
        appWidth = w;
        appHeight = h;
    }

    public StageGame() {
        camera = new OrthographicCamera();
        stage = new Stage(new FitViewport(appWidth, appHeight, camera));
        stage.addActor(overlay);
    }

    public float getWidth() {
        return appWidth;
    }

    public float getHeight() {
        return appHeight;
    }

    public void addChild(Actor a) {
        stage.addActor(a);
    }

    public void removeChild(Actor a) {
        a.remove();
    }

    public void addOverlayChild(Actor a) {
        overlay.addActor(a);
    }

    public void removeOverlayChild(Actor a) {
        overlay.removeActor(a);
    }

    public void addBackground(Actor a, boolean fillWidth, boolean fillHeight) {
        // Index 0 puts the background under every current root child, the overlay included.
        stage.getRoot().addActorAt(0, a);
        fillScreen(a, fillWidth, fillHeight);
    }

    public void fillScreen(Actor a, boolean fillWidth, boolean fillHeight) {
        if (fillWidth) a.setWidth(getWidth());
        if (fillHeight) a.setHeight(getHeight());
    }

    public void centerActorX(Actor a) {
        centerActorX(a, false);
    }

    /**
     * With floor true the x is rounded down to a whole pixel.
     */
    public void centerActorX(Actor a, boolean floor) {
        float x = (getWidth() - a.getWidth()) / 2;
        // Example: a screen 800 wide and an actor 301 wide give 249.5, set as 249 when floor is
        // true.
        a.setX(floor ? (int) x : x);
    }

    public void centerActorY(Actor a) {
        a.setY((getHeight() - a.getHeight()) / 2);
    }

    public void centerActorXY(Actor a) {
        centerActorX(a);
        centerActorY(a);
    }

    /**
     * onDelayCall(code) runs once the screen's own time has advanced by seconds.
     */
    public void delayCall(String code, float seconds) {
        delayCodes.add(code);
        delayTimes.add(time + seconds);
    }

    protected void onDelayCall(String code) {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void call(int code) {
        if (callback != null) callback.onCall(code);
    }

    public void call(String code) {
        if (callback != null) callback.onCall(code);
    }

    protected void update(float delta) {
    }

    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public void show() {
        // The key adapter comes first, so when keyUp returns true the stage never sees that
        // key-up.
        Gdx.input.setInputProcessor(new InputMultiplexer(new InputAdapter() {
            @Override
            public boolean keyUp(int keycode) {
                return StageGame.this.keyUp(keycode);
            }
        }, stage));
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        overlay.toFront();
        update(delta);
        stage.act(delta);
        stage.draw();

        // The clock advances after act and draw, so a code queued during this frame with 0 seconds
        // fires at the end of this same render.
        time += delta;
        for (int i = 0; i < delayCodes.size; i++) {
            if (delayTimes.get(i) <= time) {
                delayTimes.removeIndex(i);
                // i-- rechecks the slot that the next entry shifted into; codes queued by
                // onDelayCall are appended and, if already due, fire in this same pass.
                onDelayCall(delayCodes.removeIndex(i--));
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        // true centres the camera, keeping stage coordinates from 0 to the app size after any
        // window resize.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
