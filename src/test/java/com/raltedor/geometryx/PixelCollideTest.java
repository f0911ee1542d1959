/*
 * Runs the same pixel collision cases against the isPixelCollide method of all three game screens.
 * The cases use 10x10 pixmaps that are either wholly opaque or wholly clear.
 */
package com.raltedor.geometryx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;

import org.junit.Test;

public class PixelCollideTest extends GameTest {

	interface Collide {
		boolean test(float x1, float y1, Pixmap map1, float x2, float y2, Pixmap map2);
	}

	private static Pixmap square(boolean opaque) {
		Pixmap pixmap = new Pixmap(10, 10, Pixmap.Format.RGBA8888);
		pixmap.setColor(opaque ? Color.BLACK : Color.CLEAR);
		pixmap.fill();
		return pixmap;
	}

	@Test
	public void opaquePixelsMustOverlapInsideTheBorder() {
		game.setScreen(2);
		StairsScreen stairs = (StairsScreen) game.getScreen();
		game.setScreen(3);
		AbyssScreen abyss = (AbyssScreen) game.getScreen();
		game.setScreen(4);
		SurvivalScreen survival = (SurvivalScreen) game.getScreen();
		Pixmap a = square(true), b = square(true), clear = square(false);
		for (Collide collide : new Collide[] {stairs::isPixelCollide, abyss::isPixelCollide, survival::isPixelCollide}) {
			// An offset of 5 in x and y overlaps a 5x5 block of opaque pixels, which counts.
			assertTrue(collide.test(0, 0, a, 5, 5, b));
			assertFalse(collide.test(0, 0, a, 20, 0, b));
			// Overlapping boxes are not enough, because the pixels under the overlap must be
			// opaque in both maps.
			assertFalse(collide.test(0, 0, a, 5, 5, clear));
			// an overlap two pixels wide is all border
			assertFalse(collide.test(0, 0, a, 8, 0, b));
			// A five-pixel-wide overlap reaches past the border and counts.
			assertTrue(collide.test(0, 0, a, 5, 0, b));
		}
	}
}
