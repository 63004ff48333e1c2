package com.miui.home.launcher.upsidescene.data;

import java.util.ArrayList;

/**
 * A free-style scene: pages of a grid on which sprites are placed.
 */
public final class UpsideSceneData {
    public static final class Scene {
        public int defaultScreen = 0;
        public int screenCount = 1;
        public int columns = 4;
        public int rows = 6;
    }

    private final Scene scene = new Scene();
    public final ArrayList<UpsideSceneData2> sprites = new ArrayList<>();

    public Scene getScene() {
        return this.scene;
    }

    /** A new sprite of this scene, not yet in the sprite list. */
    public UpsideSceneData2 newSprite() {
        return new UpsideSceneData2(this);
    }
}
