/*
 * Forces a loss in each game mode by setting the screen's private score and calling its private
 * lose method. It then checks the money paid, the stored best score, the leaderboard submission
 * and how often an ad is asked for. Modes 0, 1 and 2 are screens 2, 3 and 4 and the leaderboards
 * stairs, abyss and survival.
 */
package com.raltedor.geometryx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Screen;

import java.util.Collections;

import org.junit.Test;

/** What a loss does in each of the three modes. */
public class LossTest extends GameTest {

	private static final String[] NAMES = {"stairs", "abyss", "survival"};

	private Screen open(int mode) {
		game.setScreen(mode + 2);
		return game.getScreen();
	}

	private void lose(Screen screen, int score) {
		set(screen, "score", score);
		call(screen, "lose");
	}

	@Test
	public void eachModePaysItsShareAndKeepsTheBest() {
		// Each row is mode, score and expected money; survival pays 3 for 47 but nothing for 19.
		int[][] cases = {{0, 7, 3}, {1, 20, 2}, {2, 47, 3}, {2, 19, 0}};
		for (int[] c : cases) {
			int mode = c[0], score = c[1], money = c[2];
			game.stats.setScore(mode, 0);
			int before = game.stats.getMoney();
			lose(open(mode), score);
			assertEquals(money, game.stats.getMoney() - before);
			assertEquals(score, game.stats.getScore(mode));
			assertTrue(resolver.calls.contains("submitScore " + score + " " + NAMES[mode]));
		}
		resolver.calls.clear();
		// A lower score than the best of 7 leaves it as it is and submits nothing.
		lose(open(0), 5);
		assertEquals(7, game.stats.getScore(0));
		assertEquals(Collections.emptyList(), resolver.calls);
	}

	@Test
	public void anAdIsAskedForEveryNthLossAndTheCountRollsBackWithout() {
		int[] every = {8, 5, 2};
		for (int mode = 0; mode < 3; mode++) {
			Screen screen = open(mode);
			resolver.calls.clear();
			resolver.adShown = false;
			for (int i = 1; i < every[mode]; i++)
				lose(screen, 0);
			assertFalse(resolver.calls.contains("showAd"));
			// This is the Nth loss, which asks for an ad; none is shown, so the count rolls back
			// and the next loss asks again.
			lose(screen, 0);
			lose(screen, 0);
			assertEquals(Collections.nCopies(2, "showAd"), resolver.calls);
			resolver.adShown = true;
			// This ad is shown, so the count starts over and the following N-1 losses ask for
			// none.
			lose(screen, 0);
			for (int i = 1; i < every[mode]; i++)
				lose(screen, 0);
			assertEquals(Collections.nCopies(3, "showAd"), resolver.calls);
		}
	}
}
