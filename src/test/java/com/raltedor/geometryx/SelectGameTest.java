/*
 * Walks from the main menu into each of the three modes through the mode select screen. It then
 * checks leaving that screen by its back button, which is delayed, and by escape, which acts at
 * once.
 */
package com.raltedor.geometryx;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

import org.junit.Test;

public class SelectGameTest extends GameTest {

	@Test
	public void eachModeOpensANewGameAndBackReturns() {
		SelectGameScreen select = game.levelMenuScreen;
		ImageButton[] modes = {select.playStairsButton, select.playAbyssButton, select.playSurvivalButton};
		Class<?>[] screens = {StairsScreen.class, AbyssScreen.class, SurvivalScreen.class};
		Screen previous = null;
		for (int i = 0; i < modes.length; i++) {
			tap(game.mainMenuScreen.playButton);
			later();
			assertSame(select, game.getScreen());
			tap(modes[i]);
			later();
			assertTrue(screens[i].isInstance(game.getScreen()));
			// Each pick builds a fresh screen instance rather than reusing the previous one.
			assertNotSame(previous, game.getScreen());
			previous = game.getScreen();
			game.setScreen(0);
		}
		game.setScreen(1);
		tap(select.backButton);
		// The back tap waits out the delay like the other buttons.
		assertSame(select, game.getScreen());
		later();
		assertSame(game.mainMenuScreen, game.getScreen());
		game.setScreen(1);
		press(Keys.ESCAPE);
		assertSame(game.mainMenuScreen, game.getScreen());
	}
}
