/*
 * A sprite drawn from a texture that also carries an integer pixmapId, fixed at construction.
 */
package com.raltedor.geometryx.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class Platform extends Sprite {

    public int pixmapId;

    public Platform (Texture texture, int pixmapId) {
        super(texture);
        this.pixmapId = pixmapId;
    }
}
