/*
 * Boots the game: loads assets, builds the shared stage and batch, fits the camera viewport to the
 * screen's aspect ratio, loads or creates the stats, and opens the main menu. Screens reach these
 * shared fields through their Main reference and switch screens by number through setScreen(int).
 * The menu screens are built once and reused, while each game-mode screen is created fresh. Stats
 * are read from a local file at start and written back by saveGame, which the character screen
 * calls when hidden and dispose calls on exit.
 */
package com.raltedor.geometryx;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.raltedor.geometryx.utils.ActionResolver;
import com.raltedor.geometryx.utils.MyStage;
import com.raltedor.geometryx.utils.Stats;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Main extends Game {

	protected SpriteBatch batch;

	protected int gameMode;
	protected int missionNumber;
	protected boolean continueGame;
	protected int characterID;

	protected MainMenuScreen mainMenuScreen;
	protected SelectGameScreen levelMenuScreen;
    protected CharacterSelectScreen charMenuScreen;
	
	protected OrthographicCamera camera;

	protected MyStage stage;

	protected static float worldWidth = 612;
	protected static float worldHeight = 1088;

	protected Stats stats;
	protected boolean currentMusic;
	protected int musicId;
	public static ActionResolver resolver;
	/** The stats are kept, serialized, in this local file. */
	protected static final String SAVE_FILE = "stats.sav";

	public Main(ActionResolver actionResolver){
		resolver = actionResolver;
	}
	
	public void create() {
		
		// Catches the back and menu keys only on Android, where getVersion reports the API level;
		// on desktop it is 0.
		if(Gdx.app.getVersion() != 0){
			Gdx.input.setCatchBackKey(true);
			Gdx.input.setCatchMenuKey(true);
		}
		Main.resolver.login();
		
		Assets.load();

		batch = new SpriteBatch();

		stage = new MyStage();
		Gdx.input.setInputProcessor(stage);
		
		// fit the 612x1088 world into the screen's aspect ratio
		final float resNormal = 16f / 9f;
		final float resCurrent = Gdx.graphics.getHeight() / (float)Gdx.graphics.getWidth();
		// Ratios are height over width. A 4:3 screen (1.333) keeps width 612 and gets height
		// 1088*1.333/1.778 = 816; a 2:1 screen (2.0) keeps height 1088 and gets width 612*1.778/2
		// = 544.
		if(resNormal > resCurrent){
			stage.getCamera().viewportWidth = worldWidth;
			stage.getCamera().viewportHeight = worldHeight * resCurrent / resNormal;
		}else{
			stage.getCamera().viewportWidth = worldWidth * resNormal / resCurrent;
			stage.getCamera().viewportHeight = worldHeight;
		} 
		// Centering the camera on half the viewport puts world (0,0) at the bottom-left corner.
		stage.getCamera().position.set(stage.getCamera().viewportWidth / 2, stage.getCamera().viewportHeight / 2,0);

		camera = new OrthographicCamera();
		camera.setToOrtho(false, stage.getCamera().viewportWidth, stage.getCamera().viewportHeight);

		stats = null;
		FileHandle saveFile = Gdx.files.local(SAVE_FILE);
		// A missing or unreadable file leaves stats null, so a fresh Stats is made; refresh runs
		// only on loaded stats.
		if (saveFile.exists()) {
			try (ObjectInputStream in = new ObjectInputStream(saveFile.read())) {
				stats = (Stats) in.readObject();
			} catch (Exception e) {
				Gdx.app.error("Hardcore Box", "create(): unreadable save file.");
			}
		}

		if (stats == null)
			stats = new Stats();
		else
			stats.refresh();

		if (stats.musicOn)
			startMusic();
		currentMusic = true;

		// Screens are built after Assets, stage and stats exist because their constructors read
		// them.
		mainMenuScreen = new MainMenuScreen(this);
		levelMenuScreen = new SelectGameScreen(this);
        charMenuScreen = new CharacterSelectScreen(this);

		this.setScreen(mainMenuScreen);

	}

	@Override
	public void render() {
		super.render();
	}

	public void dispose() {
		saveGame();
		if(Gdx.files.isExternalStorageAvailable())
			Gdx.files.external(".temp/Geometry-X/").deleteDirectory();
		
		batch.dispose();
		Assets.dispose();

		if (mainMenuScreen != null)
			mainMenuScreen.dispose();

		if (levelMenuScreen != null)
			levelMenuScreen.dispose();
	}

	public void saveGame() {
		// write(false) replaces the file's contents; a failure is only logged.
		try (ObjectOutputStream out = new ObjectOutputStream(Gdx.files.local(SAVE_FILE).write(false))) {
			out.writeObject(stats);
		} catch (Exception e) {
			Gdx.app.error("Hardcore Box", "saveGame(): the stats could not be written.");
		}
	}

	/**
	 * Maps 0 to the main menu, 1 to the level menu, 2 to 4 to new game-mode screens and 5 to the
	 * character screen; other ids are ignored.
	 */
	public void setScreen(int screenId) {
		switch (screenId) {
		case 0:
			this.setScreen(mainMenuScreen);
			break;
		case 1:
			this.setScreen(levelMenuScreen);
			break;
		case 2:
			this.setScreen(new StairsScreen(this));
			break;
		case 3:
			this.setScreen(new AbyssScreen(this));
			break;
		case 4:
			this.setScreen(new SurvivalScreen(this));
			break;
		case 5:
			this.setScreen(charMenuScreen);
			break;
		default:
			break;
		}
	}

	public void startMusic() {
		try {
			Assets.music.setPosition(0);
			Assets.music.setLooping(true);
			Assets.music.play();
		} catch (Exception e) {
			Gdx.app.error("Hardcore Box", "startMusic(): error in new Thread.");
		}
	}

	/**
	 * Copies the given framebuffer region into a new RGBA8888 pixmap that the caller must dispose;
	 * yDown flips the rows into top-down order.
	 */
	public static Pixmap getScreenshot(int x, int y, int w, int h, boolean yDown) {
		byte[] pixels = ScreenUtils.getFrameBufferPixels(x, y, w, h, yDown);
		Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
		BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
		return pixmap;
	}

	public static void saveScreenshot(FileHandle file) {
		// Captures the whole back buffer, flipped so the PNG's top row is the screen's top.
		Pixmap pixmap = getScreenshot(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), true);
		PixmapIO.writePNG(file, pixmap);
		pixmap.dispose();
	}

}
