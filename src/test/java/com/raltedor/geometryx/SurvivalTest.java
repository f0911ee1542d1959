/*
 * Plays the survival mode (screen 4), where a shield turns a quarter at a time. Each line of
 * obstacles must be met with the quarter equal to its pixmapId. One test scores a line and then
 * misses until the floor catches the shield. The other checks the left and right keys, taps with
 * and without the left mouse button, and queued turns.
 */
package com.raltedor.geometryx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.raltedor.geometryx.ui.Platform;

import org.junit.Before;
import org.junit.Test;

public class SurvivalTest extends GameTest {

	private SurvivalScreen survival;

	@Before
	public void openSurvival() {
		game.setScreen(4);
		survival = (SurvivalScreen) game.getScreen();
	}

	private int quarter() {
		// Rotation in degrees divided by 90, so 270 is quarter 3.
		return (int) ((Sprite) field(survival, "shield")).getRotation() / 90;
	}

	private void waitForTheShield() {
		// rotateSpeed back at zero marks the end of a turn.
		framesUntil(() -> lost() || (float) field(survival, "rotateSpeed") == 0, 60);
	}

	/** Turns the shield left until it shows the given quarter, unless the run ends first. */
	private void turnTo(int quarter) {
		// The number of left presses needed, modulo 4: from quarter 3 to quarter 1 takes (1 - 3 +
		// 4) % 4 = 2.
		for (int n = (quarter - quarter() + 4) % 4; n > 0; n--)
			press(Keys.LEFT);
		waitForTheShield();
		assertTrue(lost() || quarter == quarter());
	}

	@Test
	public void matchedLinesScoreUntilTheFloorCatchesTheShield() {
		// The sound is mocked so that the miss can be verified.
		Assets.error_sound = mock(Sound.class);
		Array<Platform> platforms = field(survival, "platforms");
		tap(306, 300);
		assertFalse(field(survival, "pause"));
		turnTo(platforms.get(0).pixmapId);
		framesUntil(() -> score() == 1, 300);
		// One matched line sets the vertical speed to 206.5.
		assertEquals(206.5f, (float) field(survival, "playerSpeedVertical"), 0.001f);
		assertEquals("1", ((Label) survival.scoreTable.getChildren().get(0)).getText().toString());

		// every further line is met with the wrong quarter
		while (!lost()) {
			int line = field(survival, "obstLineCounter");
			// One quarter past the matching one, so the line is always missed.
			turnTo((platforms.get(0).pixmapId + 1) % 4);
			framesUntil(() -> lost() || (int) field(survival, "obstLineCounter") > line, 300);
			assertEquals(1, score());
			// A miss leaves the score at 1 and drops the vertical speed by more than 200.
			assertTrue(lost() || ((Vector2) field(survival, "speed")).y < 206.5f - 200);
		}
		verify(Assets.error_sound, atLeastOnce()).play(1);
		Sprite shield = field(survival, "shield");
		Sprite floor = field(survival, "floor");
		// The shield ends more than 10 below the floor's top.
		assertTrue(shield.getY() + 10 < floor.getY() + floor.getHeight());
		frames(45);
		assertTrue(Assets.scoreGameOverPanel.isVisible());
		assertEquals("1", ((Label) field(survival, "currentScore")).getText().toString());
		// One point pays no money.
		assertEquals(0, game.stats.getMoney());
		assertEquals(1, game.stats.getScore(2));
		assertTrue(resolver.calls.contains("submitScore 1 survival"));
	}

	@Test
	public void keysAndButtonsTurnAQuarterAndTapsQueue() {
		tap(306, 300);
		press(Keys.LEFT);
		waitForTheShield();
		assertEquals(1, quarter());
		press(Keys.RIGHT);
		waitForTheShield();
		assertEquals(0, quarter());

		// With the left mouse button reported as held, a tap turns left, and two quick taps queue
		// two turns, from 0 to 2.
		when(Gdx.input.isButtonPressed(Buttons.LEFT)).thenReturn(true);
		tap(306, 300);
		tap(306, 300);
		waitForTheShield();
		assertEquals(2, quarter());
		when(Gdx.input.isButtonPressed(Buttons.LEFT)).thenReturn(false);
		// Without the button held, a tap turns right, from 2 to 1.
		tap(306, 300);
		waitForTheShield();
		assertEquals(1, quarter());

		// a turn the other way drops one of two queued turns
		press(Keys.RIGHT);
		press(Keys.RIGHT);
		press(Keys.LEFT);
		waitForTheShield();
		assertEquals(0, quarter());
	}
}
