package com.melvevio.games.tiled;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * One layer of a tiled map as an actor. A tile layer is drawn through the camera with the stage's
 * batch; an object layer only hands out its objects.
 */
public class TileLayer extends Actor {
    private OrthographicCamera camera;
    private TiledMap map;
    private MapLayer layer;
    private int[] layerIndex;
    private OrthogonalTiledMapRenderer renderer;

    public TileLayer(OrthographicCamera camera, TiledMap map, String layerName) {
        this.camera = camera;
        this.map = map;
        layer = map.getLayers().get(layerName);
        layerIndex = new int[] {map.getLayers().getIndex(layer)};
    }

    public static boolean hasLayerName(TiledMap map, String name) {
        return map.getLayers().get(name) != null;
    }

    public MapObjects getObjects() {
        return layer.getObjects();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!(layer instanceof TiledMapTileLayer)) return;
        if (renderer == null) renderer = new OrthogonalTiledMapRenderer(map, batch);
        batch.end();
        renderer.setView(camera);
        renderer.render(layerIndex);
        batch.begin();
    }
}
