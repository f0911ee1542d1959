/*
 * Checks that MyStage.isActor follows the last touch: it is set on a button, which still gets its
 * click, and cleared by a touch away from any actor.
 */
package com.raltedor.geometryx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MyStageTest extends GameTest {

	@Test
	public void aTouchOnAVisibleButtonSetsIsActorAndStillClicksIt() {
		tap(game.mainMenuScreen.playButton);
		assertTrue(game.stage.isActor);
		later();
		assertSame(game.levelMenuScreen, game.getScreen());
	}

	@Test
	public void aTouchOnEmptySpaceClearsIsActor() {
		tap(game.mainMenuScreen.playButton);
		// World (20, 20) is screen (11, 628), near the bottom-left corner.
		tap(20, 20);
		assertFalse(game.stage.isActor);
	}
}
