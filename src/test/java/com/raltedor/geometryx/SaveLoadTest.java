/*
 * Checks that saveGame writes stats which a new Main reads back on create, including the money
 * label and the sound buttons. It also checks that a save file it cannot read yields default
 * stats.
 */
package com.raltedor.geometryx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import org.junit.Test;

public class SaveLoadTest extends GameTest {

	@Test
	public void statsSurviveASaveAndTheNextStart() {
		game.stats.addMoney(42);
		game.stats.setScore(1, 17);
		game.stats.setCharacter(25);
		game.stats.setSelectedCharID(25);
		game.stats.musicOn = false;
		// A second Main then loads the same local file that this call writes.
		game.saveGame();

		Main next = new Main(resolver);
		next.create();
		assertEquals(42, next.stats.getMoney());
		assertEquals(17, next.stats.getScore(1));
		assertTrue(next.stats.getCharacter(25));
		assertEquals(25, next.stats.getSelectedCharID());
		assertFalse(next.stats.musicOn);
		assertEquals("42", Assets.moneyLabel.getText().toString());
		assertTrue(next.mainMenuScreen.soundButton2.isVisible());
		assertFalse(next.mainMenuScreen.soundButton.isVisible());
	}

	@Test
	public void anUnreadableSaveGivesFreshStats() {
		// Overwriting the save with text that is not a save must not stop create.
		Gdx.files.local(Main.SAVE_FILE).writeString("not a save", false);
		Main next = new Main(resolver);
		next.create();
		assertEquals(0, next.stats.getMoney());
		assertTrue(next.stats.musicOn);
		// Character 0 is owned in fresh stats.
		assertTrue(next.stats.getCharacter(0));
	}
}
