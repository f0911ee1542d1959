/*
 * Unit tests of Stats without the game: the per-mode death counter, refresh bringing arrays to the
 * current sizes, and the price table. Private arrays are replaced by reflection to set up each
 * case.
 */
package com.raltedor.geometryx.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class StatsTest {

	private final Stats stats = new Stats();

	private void set(String name, Object value) throws ReflectiveOperationException {
		Field f = Stats.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(stats, value);
	}

	@Test
	public void theDeathCounterWrapsAndRollsBack() {
		// The counter counts modulo the limit: 1, then 2, then 0 at 3.
		assertEquals(1, stats.incDeathCounter(1, 3));
		assertEquals(2, stats.incDeathCounter(1, 3));
		assertEquals(0, stats.incDeathCounter(1, 3));
		// Rolling back undoes the last step, so the wrap to 0 comes again.
		stats.decDeathCounter(1);
		assertEquals(0, stats.incDeathCounter(1, 3));
		// Each mode keeps its own counter.
		assertEquals(1, stats.incDeathCounter(0, 3));
	}

	@Test
	public void refreshPadsAndCutsOldArrays() throws ReflectiveOperationException {
		set("scores", new int[] {5, 6});
		set("deathCounter", null);
		boolean[] characters = new boolean[40];
		characters[33] = true;
		set("characters", characters);
		// Refresh pads the short scores with zeros, rebuilds the null death counter and cuts the
		// 40-long characters array down, with characters 0 and 33 owned.
		stats.refresh();
		assertEquals(5, stats.getScore(0));
		assertEquals(6, stats.getScore(1));
		assertEquals(0, stats.getScore(2));
		assertEquals(1, stats.incDeathCounter(2, 5));
		assertTrue(stats.getCharacter(0));
		assertTrue(stats.getCharacter(33));
		// achievements of the right length are left as they are
		assertFalse(stats.getAchievement(0));

		set("achievements", new boolean[] {false});
		set("characters", new boolean[Stats.characterCounter]);
		stats.refresh();
		// A one-element achievements array is rebuilt with index 0 set and the rest clear.
		assertTrue(stats.getAchievement(0));
		assertFalse(stats.getAchievement(2));
		// A characters array of the right length is kept as it is, so character 0 stays unowned.
		assertFalse(stats.getCharacter(0));
	}

	@Test
	public void everyCharacterHasThePriceOfItsRange() {
		int[] expected = new int[Stats.characterCounter];
		for (int i = 0; i < expected.length; i++)
			expected[i] = i <= 7 ? 50 : i <= 14 ? 80 : i <= 20 ? 120 : i <= 27 ? 30 : 200;
		int[] prices = new int[Stats.characterCounter];
		for (int i = 0; i < prices.length; i++)
			prices[i] = stats.getPricelist(i);
		assertArrayEquals(expected, prices);
		// getPrices lists the distinct prices in ascending order.
		assertArrayEquals(new int[] {30, 50, 80, 120, 200}, stats.getPrices());
	}
}
