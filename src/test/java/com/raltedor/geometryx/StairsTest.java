/*
 * Plays the stairs mode (screen 2). It covers a run of jumps from the first tap to the game-over
 * panel and a restart, and leaving the world at the left. It also covers a tap on a button against
 * a tap on the playfield, pause and escape, and the colour and spacing of created platforms. State
 * is read from private fields by reflection.
 */
package com.raltedor.geometryx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.raltedor.geometryx.ui.Platform;

import org.junit.Before;
import org.junit.Test;

public class StairsTest extends GameTest {

	private StairsScreen stairs;

	@Before
	public void openStairs() {
		game.setScreen(2);
		stairs = (StairsScreen) game.getScreen();
	}

	@Test
	public void aRoundOfJumpsEndsOnTheGameOverPanel() {
		// A new run starts paused until the first playfield tap.
		assertTrue(field(stairs, "pause"));
		tap(306, 300);
		assertFalse(field(stairs, "pause"));
		frames(30);
		tap(306, 300);
		// After 30 frames a tap sends the player left.
		assertTrue(speedX() < 0);
		Array<Platform> platforms = field(stairs, "platforms");
		Platform next = platforms.get(0);
		framesUntil(() -> score() == 1, 120);
		// Landing puts the player's bottom on the top of the platform that was next.
		assertEquals(next.getY() + next.getHeight(), player().getY(), 0.001f);
		assertEquals(4, platforms.size);
		tap(306, 300);
		assertTrue(speedX() > 0);
		framesUntil(() -> score() == 2, 120);
		// By the second point the newest platform already has an id of 10 or more.
		assertTrue(platforms.peek().pixmapId >= 10);
		assertEquals("2", ((Label) stairs.scoreTable.getChildren().get(0)).getText().toString());

		framesUntil(this::lost, 200);
		tap(306, 300);
		// A tap right after the loss does not restart, because the panel has not appeared yet.
		assertTrue(lost());
		frames(40);
		assertTrue(Assets.scoreGameOverPanel.isVisible());
		assertEquals("2", ((Label) field(stairs, "currentScore")).getText().toString());
		assertEquals("2", ((Label) field(stairs, "bestScore")).getText().toString());
		// Two points pay one coin, which is shown on the money panel and added to stats.
		assertEquals("1", ((Label) Assets.moneyGameOverPanel.getChildren().get(0)).getText().toString());
		assertEquals(1, game.stats.getMoney());
		assertEquals(2, game.stats.getScore(0));
		assertTrue(resolver.calls.contains("submitScore 2 stairs"));
		assertTrue(Gdx.files.local(Main.SAVE_FILE).exists());

		// Once the panel is up, a tap starts a new run from zero and hides the panel.
		tap(306, 300);
		assertFalse(lost());
		assertEquals(0, score());
		assertFalse(Assets.scoreGameOverPanel.isVisible());
	}

	@Test
	public void leavingTheWorldAtTheLeftEndsTheRun() {
		tap(306, 300);
		tap(306, 300);
		framesUntil(this::lost, 60);
		// The first tap unpauses and the second turns the player left; the run ends once its box
		// lies wholly past the left edge.
		assertTrue(player().getBoundingRectangle().x < -player().getWidth());
	}

	private Sprite player() {
		return field(stairs, "player");
	}

	@Test
	public void aTapOnAButtonDoesNotJumpAndPauseLeadsToModeSelect() {
		tap(306, 300);
		tap(stairs.pauseButton);
		// MyStage marks the touch on the pause button as one on an actor, so the player does not
		// jump.
		assertTrue((boolean) field(stairs, "onFloor"));
		later();
		assertTrue(field(stairs, "pause"));
		assertTrue(stairs.exitButton.isVisible());
		tap(stairs.exitButton);
		later();
		assertSame(game.levelMenuScreen, game.getScreen());

		openStairs();
		tap(306, 300);
		// The first escape pauses the run and stays on the screen; the second leaves for mode
		// select.
		press(Keys.ESCAPE);
		assertTrue(field(stairs, "pause"));
		assertSame(stairs, game.getScreen());
		press(Keys.ESCAPE);
		assertSame(game.levelMenuScreen, game.getScreen());
	}

	@Test
	public void platformColoursStepUpAfterTheFifthAndTenth() {
		Array<Platform> platforms = field(stairs, "platforms");
		for (int i = 0; i < 8; i++)
			call(stairs, "createPlatform");
		for (int i = 0; i < platforms.size; i++) {
			int id = platforms.get(i).pixmapId;
			// The tens digit of pixmapId steps from 0 to 1 after five platforms and to 2 after
			// ten, so index 6 has tens digit 1.
			assertEquals(i < 5 ? 0 : i < 10 ? 1 : 2, id / 10);
			// Parity alternates: even indexes get odd ids.
			assertEquals(i % 2 == 0, id % 2 == 1);
			if (i > 0)
				assertEquals(platforms.get(i - 1).getY() + 152, platforms.get(i).getY(), 0.001f);
		}
	}
}
