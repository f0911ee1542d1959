package com.raltedor.geometryx.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * An image with a series of drawables to iterate over time
 */

public class AnimatedImage extends Image{
    private Drawable[] drawables;
    public float animationTime = 0;
    public float frameTime;

    public AnimatedImage(float frameTime, Drawable... animation) {
        super();

        this.frameTime = frameTime;
        this.drawables = animation;

        pack();
        pack();

    }

    /** Finds the drawable shown at the given animation time
     * @param time	elapsed animation time
     * @return drawable index
     */
    public int getCurrentDrawable(float time) {

        // This wraps the time into one full cycle, then divides by the frame time. For example,
        // frameTime 0.1 with 4 drawables at time 0.55 gives 0.15, then 1.5, so index 1.
        int index = (int) Math.floor(time % (frameTime * drawables.length) / frameTime);

        return index;
    }

    @Override
    public void act(float delta) {
        super.act(delta);


        // Resets to zero instead of adding once the sum would reach Float.MAX_VALUE, so the time
        // never becomes infinite.
        if(Float.MAX_VALUE - animationTime <= delta) {
            animationTime = 0;
        } else {
            animationTime += delta;
        }

    }

    @Override
    public void layout() {
        // The frame is set before layout so the size matches the current drawable.
        setDrawable(drawables[getCurrentDrawable(animationTime)]);
        super.layout();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        setDrawable(drawables[getCurrentDrawable(animationTime)]);
        super.draw(batch, parentAlpha);    }
}
