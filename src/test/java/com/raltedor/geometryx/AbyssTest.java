/*
 * Drives the abyss mode (screen 3) through the shared harness. One test plays a full run from the
 * first tap to the game-over panel and a restart. The other counts the obstacles per line that
 * createPlatform lays out. Private fields such as platforms, oldPlatforms, pause and currentScore
 * are read by reflection, so renaming them breaks these tests.
 */
package com.raltedor.geometryx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.raltedor.geometryx.ui.Platform;

import org.junit.Before;
import org.junit.Test;

public class AbyssTest extends GameTest {

	private AbyssScreen abyss;

	@Before
	public void openAbyss() {
		game.setScreen(3);
		abyss = (AbyssScreen) game.getScreen();
	}

	@Test
	public void aFallThroughTheLinesEndsOnTheGameOverPanel() {
		Array<Platform> platforms = field(abyss, "platforms");
		Array<Platform> old = field(abyss, "oldPlatforms");
		// the first lines' obstacles go to the left column, out of the falling square's way
		for (Platform platform : platforms)
			platform.setX(0);
		// World point (306, 300) maps to screen (180, 463), the horizontal centre, and as a
		// playfield tap it ends the pause.
		tap(306, 300);
		assertFalse(field(abyss, "pause"));
		framesUntil(() -> score() == 1, 300);
		assertEquals(1, old.size);
		assertEquals(4536, old.peek().getY(), 0.001f);
		framesUntil(() -> score() == 2, 100);
		assertEquals(2, old.size);
		assertEquals(4372, old.peek().getY(), 0.001f);
		assertEquals("2", ((Label) abyss.table.getChildren().get(0)).getText().toString());

		tap(306, 300);
		float turn = speedX();
		assertTrue(turn != 0);
		tap(306, 300);
		// A further tap reverses the horizontal speed rather than setting a fixed one.
		assertEquals(-turn, speedX(), 0.001f);
		framesUntil(this::lost, 300);
		int score = score();
		frames(50);
		assertTrue(Assets.scoreGameOverPanel.isVisible());
		assertEquals("" + score, ((Label) field(abyss, "currentScore")).getText().toString());
		// Money is the score divided by 7 with integer division, so 20 would pay 2.
		assertEquals(score / 7, game.stats.getMoney());
		assertEquals(score, game.stats.getScore(1));
		assertTrue(resolver.calls.contains("submitScore " + score + " abyss"));

		// The tap after the panel restarts the run, paused and with score zero.
		tap(306, 300);
		assertFalse(lost());
		assertTrue(field(abyss, "pause"));
		assertEquals(0, score());
	}

	@Test
	public void linesHoldOneThenTwoThenThreeObstacles() {
		for (int i = 0; i < 6; i++)
			call(abyss, "createPlatform");
		ObjectIntMap<Float> perLine = new ObjectIntMap<Float>();
		for (Platform platform : (Array<Platform>) field(abyss, "platforms"))
			perLine.getAndIncrement(platform.getY(), 0, 1);
		for (int line = 1; line <= 12; line++)
			assertEquals(line <= 5 ? 1 : line <= 10 ? 2 : 3, perLine.get(4700f - 164 * line, 0));
	}
}
