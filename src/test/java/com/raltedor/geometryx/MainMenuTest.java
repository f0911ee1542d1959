/*
 * Exercises the main menu buttons, the escape key, the sound toggle and the screenshot helpers on
 * Main. A button tap only queues its work. The service call, screen change or exit happens once
 * later() has waited out the delay, and a second tap while one is pending is dropped.
 */
package com.raltedor.geometryx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

public class MainMenuTest extends GameTest {

	@Test
	public void everyButtonDoesItsJobLater() {
		MainMenuScreen menu = game.mainMenuScreen;
		ImageButton[] buttons = {menu.ratingsButton, menu.rateButton, menu.moreGamesButton, menu.removeAdsButton};
		for (ImageButton button : buttons) {
			assertTrue(game.stage.getActors().contains(button, true));
			// login is already in calls from startup, so the size taken here isolates the button's
			// own call.
			int before = resolver.calls.size();
			tap(button);
			// Nothing is called at the tap itself; the call lands only after the delay.
			assertEquals(before, resolver.calls.size());
			later();
		}
		// The leading login comes from game creation, and the rest are one call per button in tap
		// order.
		assertEquals(Arrays.asList("login", "getLeaderboard", "rateGame", "tryNewGame", "removeAds"), resolver.calls);

		tap(menu.playButton);
		later();
		assertSame(game.levelMenuScreen, game.getScreen());
		// setScreen(0) returns to the main menu before the next button is tried.
		game.setScreen(0);
		tap(menu.shopButton);
		later();
		assertSame(game.charMenuScreen, game.getScreen());
		game.setScreen(0);
		tap(menu.exitButton);
		// Exit is deferred like the other button actions.
		verify(Gdx.app, never()).exit();
		later();
		verify(Gdx.app).exit();
	}

	@Test
	public void escapeQuits() {
		press(Keys.ESCAPE);
		// Escape on the main menu exits at once, with no delay.
		verify(Gdx.app).exit();
	}

	@Test
	public void aSecondClickWhileOneIsPendingIsIgnored() {
		tap(game.mainMenuScreen.ratingsButton);
		tap(game.mainMenuScreen.playButton);
		later();
		// Two delays pass, so the play tap would have acted had it been kept; the menu stays and
		// only the leaderboard call arrives.
		later();
		assertSame(game.mainMenuScreen, game.getScreen());
		assertEquals(Arrays.asList("login", "getLeaderboard"), resolver.calls);
	}

	@Test
	public void theSoundButtonsSwapAndFlipMusicOn() {
		// The music is mocked so that pause and play can be verified.
		Assets.music = mock(Music.class);
		tap(game.mainMenuScreen.soundButton);
		later();
		verify(Assets.music).pause();
		assertFalse(game.stats.musicOn);
		assertFalse(game.mainMenuScreen.soundButton.isVisible());
		assertTrue(game.mainMenuScreen.soundButton2.isVisible());

		tap(game.mainMenuScreen.soundButton2);
		later();
		verify(Assets.music).play();
		assertTrue(game.stats.musicOn);
		assertTrue(game.mainMenuScreen.soundButton.isVisible());
		assertFalse(game.mainMenuScreen.soundButton2.isVisible());
	}

	@Test
	public void screenshotsReadTheFrameBufferFlippedWhenYDown() throws IOException {
		// the frame buffer holds rows 1, 2, 3 from the bottom up
		doAnswer(invocation -> {
			// Argument 6 is the pixel buffer, and arguments 2 and 3 are the width and height of
			// the region, as in glReadPixels(x, y, width, height, format, type, pixels).
			ByteBuffer pixels = invocation.getArgument(6);
			int w = invocation.getArgument(2), h = invocation.getArgument(3);
			for (int i = 0; i < w * h * 4; i++)
				pixels.put(i, (byte) (i / (w * 4) + 1));
			return null;
		}).when(Gdx.gl).glReadPixels(anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), any());
		// Unflipped, Pixmap row 0 holds the frame buffer's bottom row, in GL order.
		assertArrayEquals(new int[] {1, 2, 3}, rows(Main.getScreenshot(0, 0, 2, 3, false)));
		// With the flag set the rows come out reversed, so Pixmap row 0 holds the frame buffer's
		// top row.
		assertArrayEquals(new int[] {3, 2, 1}, rows(Main.getScreenshot(0, 0, 2, 3, true)));

		File file = File.createTempFile("shot", ".png");
		file.deleteOnExit();
		// saveScreenshot writes a PNG of the whole 360x640 back buffer that the harness mocks.
		Main.saveScreenshot(new FileHandle(file));
		Pixmap shot = new Pixmap(new FileHandle(file));
		assertEquals(360, shot.getWidth());
		assertEquals(640, shot.getHeight());
	}

	private static int[] rows(Pixmap pixmap) {
		int[] rows = new int[pixmap.getHeight()];
		for (int y = 0; y < rows.length; y++)
			rows[y] = pixmap.getPixel(0, y) >>> 24;
		return rows;
	}
}
