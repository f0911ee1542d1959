/*
 * Checks the state right after create and one frame: the main menu is shown, the money label reads
 * 0 because the harness deletes the save, sound is on, a login has been requested and the play
 * button is on the stage.
 */
package com.raltedor.geometryx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameTest {

	@Test
	public void startEndsOnTheMainMenuWithTheSavedMoney() {
		assertSame(game.mainMenuScreen, game.getScreen());
		assertEquals("0", Assets.moneyLabel.getText().toString());
		assertTrue(game.mainMenuScreen.soundButton.isVisible());
		assertFalse(game.mainMenuScreen.soundButton2.isVisible());
		assertTrue(resolver.calls.contains("login"));
		assertTrue(game.stage.getActors().contains(game.mainMenuScreen.playButton, true));
	}
}
