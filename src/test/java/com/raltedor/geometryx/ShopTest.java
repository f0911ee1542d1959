/*
 * Walks the character shop: paging through slots with the arrow buttons, buying and picking a
 * character, the money check, and the back and escape exits. Slots map to character ids through
 * charactersMap, in order of price. Buy and pick act on the character shown when they were tapped,
 * not on the one shown when their delay ends.
 */
package com.raltedor.geometryx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.IntIntMap;

import org.junit.Test;

public class ShopTest extends GameTest {

	private CharacterSelectScreen shop;

	private void openShop() {
		tap(game.mainMenuScreen.shopButton);
		later();
		shop = game.charMenuScreen;
		assertSame(shop, game.getScreen());
	}

	private ImageButton button(String name) {
		return field(shop, name);
	}

	@Test
	public void buyPickAndPlayTheNewCharacter() {
		openShop();
		IntIntMap slots = field(shop, "charactersMap");
		// Slot 0 holds character 0, the one owned from the start.
		assertEquals(0, slots.get(0, -1));
		for (int slot = 2; slot < 34; slot++)
			assertTrue(game.stats.getPricelist(slots.get(slot - 1, 0)) <= game.stats.getPricelist(slots.get(slot, 0)));
		// Character 0 is owned and selected, so neither buy nor pick is offered.
		assertFalse(button("pickButton").isVisible());
		assertFalse(button("buyButton").isVisible());

		tap(button("rightButton"));
		int character = slots.get(1, 0);
		// Slot 1 is character 21, which costs 30.
		assertEquals(21, character);
		assertTrue(button("buyButton").isVisible());
		assertEquals("30", ((Label) field(shop, "price")).getText().toString());
		Sprite[] chars = Assets.playerSprite;
		float centre = field(shop, "charXPosition");
		// Waits until the sprite has slid to the centre position before buying.
		framesUntil(() -> chars[character].getX() == centre, 60);

		game.stats.addMoney(100);
		tap(button("buyButton"));
		later();
		// 100 less the price of 30 leaves 70, and the money label follows.
		assertEquals(70, game.stats.getMoney());
		assertEquals("70", Assets.moneyLabel.getText().toString());
		assertTrue(game.stats.getCharacter(character));
		assertFalse(button("buyButton").isVisible());
		assertTrue(button("pickButton").isVisible());

		tap(button("pickButton"));
		later();
		assertEquals(character, game.stats.getSelectedCharID());
		assertFalse(button("pickButton").isVisible());

		tap(button("leftButton"));
		// Back at character 0, which is owned but no longer selected, so pick is offered again.
		assertEquals(0, (int) field(shop, "charID"));
		assertTrue(button("pickButton").isVisible());

		tap(button("backButton"));
		later();
		assertSame(game.mainMenuScreen, game.getScreen());
		// Leaving the shop saves, and the stairs screen then uses the picked sprite as its player.
		assertTrue(Gdx.files.local(Main.SAVE_FILE).exists());
		game.setScreen(2);
		assertSame(chars[character], field(game.getScreen(), "player"));

		game.setScreen(0);
		openShop();
		press(Keys.ESCAPE);
		assertSame(game.mainMenuScreen, game.getScreen());
	}

	@Test
	public void buyingWithTooLittleMoneyChangesNothing() {
		game.stats.addMoney(29);
		openShop();
		tap(button("rightButton"));
		// 29 is one short of the price of 30, so the buy has no effect.
		tap(button("buyButton"));
		later();
		assertEquals(29, game.stats.getMoney());
		assertFalse(game.stats.getCharacter(21));
		assertTrue(button("buyButton").isVisible());
		assertFalse(button("pickButton").isVisible());
	}

	@Test
	public void buyAndPickTakeTheCharacterShownAtTheClick() {
		game.stats.addMoney(30);
		openShop();
		tap(button("rightButton"));
		tap(button("buyButton"));
		// Paging right before the delay ends must not move the purchase to the next character.
		tap(button("rightButton"));
		later();
		assertTrue(game.stats.getCharacter(21));
		// The 30 exactly covers the price, which leaves nothing.
		assertEquals(0, game.stats.getMoney());

		tap(button("leftButton"));
		tap(button("pickButton"));
		tap(button("rightButton"));
		later();
		assertEquals(21, game.stats.getSelectedCharID());
		assertFalse(button("pickButton").isVisible());
	}
}
