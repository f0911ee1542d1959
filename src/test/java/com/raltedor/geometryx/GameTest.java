package com.raltedor.geometryx;

import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.raltedor.geometryx.utils.ActionResolver;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;

/**
 * Starts the game as the desktop does, on a mocked GL, a 360x640 window and a mocked input, and
 * drives it frame by frame.
 */
public abstract class GameTest {

	static final float FRAME = 1 / 60f;

	protected Main game;
	protected Recorder resolver;

	/** Records every platform service call by name. */
	public static class Recorder implements ActionResolver {
		public final List<String> calls = new ArrayList<String>();
		public boolean adShown;
		public boolean getSignedIn() { return false; }
		public void login() { calls.add("login"); }
		public void signOut() { calls.add("signOut"); }
		public void submitScore(int highScore, String leaderboardId) { calls.add("submitScore " + highScore + " " + leaderboardId); }
		public void getLeaderboard() { calls.add("getLeaderboard"); }
		public void rateGame() { calls.add("rateGame"); }
		public void shareGame(int type, String text, int fontsizeS) { calls.add("shareGame " + text); }
		public void tryNewGame() { calls.add("tryNewGame"); }
		public void showBanner() { calls.add("showBanner"); }
		public boolean showAd() { calls.add("showAd"); return adShown; }
		public void removeAds() { calls.add("removeAds"); }
	}

	@Before
	public void startGame() {
		GdxNativesLoader.load();
		Gdx.files = new HeadlessFiles();
		Gdx.audio = new MockAudio();
		Gdx.app = mock(Application.class);
		Gdx.gl = Gdx.gl20 = mock(GL20.class, invocation -> {
			String name = invocation.getMethod().getName();
			Class<?> type = invocation.getMethod().getReturnType();
			if (name.startsWith("glGet") && name.endsWith("iv")) {
				IntBuffer buffer = invocation.getArgument(invocation.getArguments().length - 1);
				buffer.put(buffer.position(), 1);
			}
			if (type == int.class)
				return 1;
			if (type == String.class)
				return "";
			return RETURNS_DEFAULTS.answer(invocation);
		});
		Graphics graphics = mock(Graphics.class);
		when(graphics.getWidth()).thenReturn(360);
		when(graphics.getHeight()).thenReturn(640);
		when(graphics.getBackBufferWidth()).thenReturn(360);
		when(graphics.getBackBufferHeight()).thenReturn(640);
		when(graphics.getDeltaTime()).thenReturn(FRAME);
		when(graphics.getRawDeltaTime()).thenReturn(FRAME);
		Gdx.graphics = graphics;
		Gdx.input = mock(Input.class);
		Gdx.files.local(Main.SAVE_FILE).delete();
		resolver = new Recorder();
		game = new Main(resolver);
		game.create();
		frames(1);
	}

	void frames(int n) {
		for (int i = 0; i < n; i++)
			game.render();
	}

	/** Waits out the 0.2 s delay of a button's orderAction. */
	void later() {
		frames(13);
	}

	/** Renders frames until the condition holds, at most limit of them. */
	void framesUntil(BooleanSupplier condition, int limit) {
		for (int i = 0; i < limit && !condition.getAsBoolean(); i++)
			game.render();
		if (!condition.getAsBoolean())
			throw new AssertionError("not reached in " + limit + " frames");
	}

	/** A touch at a world point: down and up on the stage, and one frame that sees it. */
	void tap(float worldX, float worldY) {
		int x = (int) (worldX * 360 / 612f), y = (int) (640 - worldY * 640 / 1088f);
		when(Gdx.input.justTouched()).thenReturn(true);
		game.stage.touchDown(x, y, 0, 0);
		game.stage.touchUp(x, y, 0, 0);
		frames(1);
		when(Gdx.input.justTouched()).thenReturn(false);
	}

	/** A tap on the centre of an actor. */
	void tap(Actor actor) {
		tap(actor.getX() + actor.getWidth() / 2, actor.getY() + actor.getHeight() / 2);
	}

	/** A key held for one frame. */
	void press(int key) {
		when(Gdx.input.isKeyJustPressed(key)).thenReturn(true);
		frames(1);
		when(Gdx.input.isKeyJustPressed(key)).thenReturn(false);
	}

	/** The score of the game screen shown. */
	int score() {
		return field(game.getScreen(), "score");
	}

	/** Whether the run of the game screen shown is lost. */
	boolean lost() {
		return field(game.getScreen(), "lost");
	}

	/** The horizontal speed of the game screen's player. */
	float speedX() {
		return ((Vector2) field(game.getScreen(), "speed")).x;
	}

	/** Reads a private field. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			return (T) declared(owner, name).get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Sets a private field. */
	static void set(Object owner, String name, Object value) {
		try {
			declared(owner, name).set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Calls a private method that takes no arguments. */
	static void call(Object owner, String name) {
		try {
			Method m = owner.getClass().getDeclaredMethod(name);
			m.setAccessible(true);
			m.invoke(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Field declared(Object owner, String name) throws NoSuchFieldException {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
