/*
 * Checks the frame index AnimatedImage picks from elapsed time, and that act both runs attached
 * actions and advances animationTime.
 */
package com.raltedor.geometryx.ui;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

import org.junit.Test;

public class AnimatedImageTest {

	@Test
	public void theFrameFollowsTheTimeAndWrapsEachCycle() {
		AnimatedImage image = new AnimatedImage(0.1f, new BaseDrawable(), new BaseDrawable(), new BaseDrawable(), new BaseDrawable());
		assertEquals(0, image.getCurrentDrawable(0));
		assertEquals(1, image.getCurrentDrawable(0.15f));
		assertEquals(3, image.getCurrentDrawable(0.35f));
		// 0.55 s is frame 5 at 0.1 s per frame, which wraps to 1 with four drawables.
		assertEquals(1, image.getCurrentDrawable(0.55f));
	}

	@Test
	public void attachedActionsRunAsTheImageActs() {
		AnimatedImage image = new AnimatedImage(0.1f, new BaseDrawable());
		image.addAction(Actions.moveTo(10, 20));
		image.act(0.1f);
		assertEquals(10, image.getX(), 0);
		// act added its delta to the animation time.
		assertEquals(0.1f, image.animationTime, 0);
	}
}
