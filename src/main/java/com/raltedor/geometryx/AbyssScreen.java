/*
 * Runs one game mode as a libGDX screen in which the player sprite starts on a floor at y 5000,
 * drops on the first tap, then falls through lines of obstacles spaced scoreDistance apart, with
 * each later tap flipping its sideways direction. Each frame, render counts down any delayed
 * button action. It then either advances the live run (moving, cameraUpdate,
 * checkBorderCollisions, moveTrail) or plays the death fall and handles restart, and finally draws
 * the world with game.camera and the overlay with the stage camera. platforms holds the lines
 * still ahead and oldPlatforms the passed ones, and passing a line raises the score and recycles
 * one line. A hit is a bounding-box overlap confirmed by a per-pixel test, and lose then updates
 * money, best score and the save.
 */
package com.raltedor.geometryx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.raltedor.geometryx.ui.Platform;

import java.util.Random;

public class AbyssScreen implements Screen {
	Main game;
	SpriteBatch batch;

	private Array<Actor> actorsArray;

	ImageButton pauseButton;
	ImageButton exitButton;
	ImageButton shareButton;

	private Texture floor;

	private Sprite player;
	private float playerSpeedVertical;
	private float playerSpeedHorizontal;
	private Vector2 speed;
	private boolean onFloor;

	private Array<Pixmap> pixmaps;

	private Array<Platform> platforms;
	private Array<Platform> oldPlatforms;

	private boolean pause;
	private boolean lost;
	
	private boolean odd;

	private Random random;

	private Image fadeImage;
	private Image tapImage;
	private Image scoreGameOverImage;

	private Pixmap pixmap;

	/**
	 * Count of obstacle lines created since the last reset; it fixes each new line's height and
	 * how many obstacles the line gets.
	 */
	private int obstLineCounter;

	private int score;
	private int gameModeID;

	/**
	 * Five sampled player centres, oldest at index 0 and newest at index 4; trailAngle holds the
	 * matching rotations in the same order.
	 */
	private Array<Vector2> prevPos;

	private Array<Sprite> trail;

	private Array<Float> trailAngle;

	/**
	 * Frame counter, not seconds: the trail samples once every 8 calls to moveTrail.
	 */
	private int trailTimer;

	/**
	 * Camera position captured in lose; the shake jitters around it and the camera is put back on
	 * it.
	 */
	private Vector3 camPos;

	/**
	 * Seconds spent in the death fall while the player is still in view; at 0.5 it shows the
	 * game-over panels and allows a restart.
	 */
	private float shakeTime;

	private float tapBlinkTime;

	private float[] vertices;

	Table table;
	private Label scoreLabel;

	private Label currentScore;
	private Label bestScore;

	private float scoreDistance;
	
	/**
	 * Countdown for the deferred action in actionID; render calls doAction when it reaches zero.
	 */
	private float timeLeft;
	
	private int actionID;

	public AbyssScreen(Main game) {
		this.game = game;

		batch = this.game.batch;

		actorsArray = new Array<Actor>();

		random = new Random();
		
		// Vertical gap of 164 units between obstacle lines, also the divisor that turns fallen
		// distance into score.
		scoreDistance = 132 + 32;

		fadeImage = Assets.fadeImage;

		pauseButton = new ImageButton(Assets.pause_btn, Assets.pause_btn2);
		// Top-right corner of the stage viewport with a 32-unit margin; the exit button reuses
		// this spot.
		pauseButton.setPosition(game.stage.getCamera().viewportWidth - pauseButton.getWidth() - 32, game.stage.getCamera().viewportHeight - pauseButton.getHeight() - 32);
		pauseButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Assets.btn_click.play(0.5f);
				// The click sound plays now, but the pause itself runs about 0.2 s later through
				// orderAction and doAction.
				orderAction(2);
			}
		});

		table = new Table(Assets.skin);
		table.setBackground(Assets.scorePanelDrawable);
		scoreLabel = new Label("0", Assets.skin);
		scoreLabel.setStyle(new Label.LabelStyle(Assets.font, Color.WHITE));
		table.add(scoreLabel);
		table.align(Align.left);
		table.padLeft(32);
		table.pack();
		// Centres the score table vertically on the middle of the pause button.
		table.setPosition(0, pauseButton.getY() + pauseButton.getHeight() / 2f - table.getHeight() / 2f);

		actorsArray.add(table);

		actorsArray.add(pauseButton);

		exitButton = new ImageButton(Assets.back_btn, Assets.back_btn2);
		exitButton.setPosition(pauseButton.getX(), pauseButton.getY());
		exitButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Assets.btn_click.play(0.5f);
				orderAction(3);
			}
		});

		actorsArray.add(exitButton);

		floor = Assets.floorAbyss;

		// The sprite taken from Assets is used by reference, so the positions and rotations set
		// below change that instance.
		player = Assets.playerSprite[game.stats.getSelectedCharID()];

		prevPos = new Array<Vector2>();
		trailAngle = new Array<Float>();

		// Must run after prevPos and trailAngle exist, because it fills them.
		setPlayerStartingPosition();

		 pixmaps = Assets.obstPixmaps;

		platforms = new Array<Platform>();
		oldPlatforms = new Array<Platform>();

		createFirstPlatforms();

		// Money panel is centred 64 units below the score table; the score panel sits another 64
		// units below it.
		Assets.moneyGameOverPanel.setPosition(game.stage.getCamera().viewportWidth/2 - Assets.moneyGameOverPanel.getWidth()/2, table.getY() - Assets.moneyGameOverPanel.getHeight() - 64);
		Assets.moneyGameOverPanel.setVisible(false);
		actorsArray.add(Assets.moneyGameOverPanel);

		gameModeID = 1;

		scoreGameOverImage = Assets.scoreGameOverPanel;
		scoreGameOverImage.setPosition(Assets.moneyGameOverPanel.getX(), Assets.moneyGameOverPanel.getY() - scoreGameOverImage.getHeight() - 64);
		actorsArray.add(scoreGameOverImage);
		
		currentScore = new Label("0", Assets.skin);
		currentScore.setStyle(Assets.fontSmallLabelStyle);
		currentScore.setPosition(scoreGameOverImage.getX() + 250f, scoreGameOverImage.getY() + 84f);
		actorsArray.add(currentScore);

		bestScore = new Label("" + game.stats.getScore(gameModeID), Assets.skin);
		bestScore.setStyle(Assets.fontSmallLabelStyle);
		bestScore.setPosition(scoreGameOverImage.getX() + 250f, scoreGameOverImage.getY() + 23f);
		actorsArray.add(bestScore);
		
		scoreGameOverImage.setVisible(false);
		currentScore.setVisible(false);
		bestScore.setVisible(false);

		shareButton = new ImageButton(Assets.share_btn, Assets.share_btn2);
		// Share button sits against the score panel's right edge, with its top 129 units above the
		// panel's bottom.
		shareButton.setPosition(scoreGameOverImage.getRight(), scoreGameOverImage.getY() + 129f - shareButton.getHeight());
		shareButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Assets.btn_click.play(0.5f);
				orderAction(1);
			}
		});
		actorsArray.add(shareButton);
		
		shareButton.setVisible(false);

		tapImage = Assets.tapImage;
		// Tap hint is centred horizontally, 32 units below the score panel.
		tapImage.setPosition(game.stage.getCamera().viewportWidth / 2 - tapImage.getWidth() / 2, scoreGameOverImage.getY() - tapImage.getHeight() - 32);

		onFloor = true;

		cameraUpdate();

		// The screen opens paused; the first tap unpauses it and starts the fall.
		pause = true;
		lost = false;

		trailTimer = 0;

		trail = new Array<Sprite>();

		// Five trail copies of the player shrink by 3 units each: 20, 17, 14, 11 and 8.
		for (int i = 0; i < 5; i++) {
			trail.add(new Sprite(player));

			trail.get(i).setSize(20 - i * 3, 20 - i * 3);
			trail.get(i).setOrigin(trail.get(i).getWidth() / 2, trail.get(i).getHeight() / 2);
			trail.get(i).setPosition(player.getX() + player.getWidth() / 2 - trail.get(i).getWidth() / 2, player.getY() + player.getHeight() / 2);

		}

		tapBlinkTime = 0;

	}

	private void createFirstPlatforms() {
		onFloor = true;

		platforms.clear();
		oldPlatforms.clear();
		
		obstLineCounter = 0;

		odd = true;
		for (int i = 0; i < 6; i++) {
			createPlatform();
		}

	}

	private void createPlatform() {
		
		obstLineCounter++;

		float lineHeight = 4700 - scoreDistance * obstLineCounter;

		// first lines hold one obstacle, then two, then three
		int rnd = random.nextInt(3);
		for (int i = 0; i < 3; i++) {

			if (obstLineCounter > 10 || (obstLineCounter > 5 && obstLineCounter <= 10 && i != rnd) || (obstLineCounter <= 5 && i == rnd)) {

				int texIndex = random.nextInt(Assets.obstTextures.size);

				Platform platform = new Platform(Assets.obstTextures.get(texIndex), texIndex);

				// Column i starts at 204 * i, shifted by 0, 77 or 154; for example, column 1 with
				// shift 2 lands at x 358.
				platform.setPosition(204 * i + 77 * random.nextInt(3), lineHeight);

				platforms.add(platform);
			}
		}

	}

	float distance(Sprite sprite1, Sprite sprite2) {
		// Measures from the centre of sprite1's unrotated rectangle to the centre of sprite2's
		// bounding rectangle.
		float dx = sprite2.getBoundingRectangle().x + sprite2.getBoundingRectangle().width / 2 - sprite1.getX() - sprite1.getWidth() / 2;
		float dy = sprite2.getBoundingRectangle().y + sprite2.getBoundingRectangle().height / 2 - sprite1.getY() - sprite1.getHeight() / 2;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	void moveTrail() {
		trailTimer++;
		// On every 8th call, the oldest sample is dropped and the current centre and rotation are
		// appended, so the trail lags the player by up to 40 frames.
		if (trailTimer % 8 == 0) {
			trailTimer = 0;

			prevPos.removeIndex(0);
			prevPos.add(new Vector2(player.getX() + player.getWidth() / 2, player.getY() + player.getHeight() / 2));

			trailAngle.removeIndex(0);
			trailAngle.add(player.getRotation());

			for (int i = 0; i < 5; i++) {
				// Trail sprite i follows sample 4 - i, so the largest sprite follows the newest
				// sample; adding half the height lifts each sprite above its sample point.
				trail.get(i).setCenter(prevPos.get(4 - i).x, prevPos.get(4 - i).y + trail.get(i).getHeight() / 2);
				trail.get(i).setRotation(trailAngle.get(4 - i));
			}
		}

	}

	private void setPlayerStartingPosition() {
		player.setRotation(0);
		player.setPosition(game.stage.getCamera().viewportWidth / 2 - player.getWidth() / 2, 5000);
		// World y grows upward, so the negative vertical speed means falling; the horizontal value
		// is used only as a magnitude, with its sign chosen in moving.
		playerSpeedVertical = -200;
		playerSpeedHorizontal = 283;

		speed = new Vector2(0, 0);

		prevPos.clear();
		trailAngle.clear();
		// Five identical samples keep removeIndex(0) in moveTrail valid and start the trail
		// gathered on the player.
		for (int i = 0; i < 5; i++) {
			prevPos.add(new Vector2(player.getX() + player.getWidth() / 2, player.getY() + player.getHeight() / 2));
			trailAngle.add(player.getRotation());
		}

		shakeTime = 0;

	}

	private void resetScore() {
		score = 0;
		((Label) table.getChildren().get(0)).setText("" + score);
		bestScore.setText("" + game.stats.getScore(gameModeID));
	}

	private void incScore() {
		score++;
		((Label) table.getChildren().get(0)).setText("" + score);
		Assets.counter_sound.play();
	}

	@Override
	public void render(float delta) {
		// The deferred action counts down whether or not the game is paused.
		if(actionID != 0 && timeLeft > 0) {
			timeLeft -= delta;
			if(timeLeft <=0) {
				doAction();
			}
		}

		if (!pause) {
			moving(delta);

			cameraUpdate();

			checkBorderCollisions();

			moveTrail();

			// Escape or Back during play pauses; the same keys while paused leave the screen.
			if (Gdx.input.isKeyJustPressed(Keys.ESCAPE) || Gdx.input.isKeyJustPressed(Keys.BACK)) {
				switchPause(true);
			}

		} else {
			if (!lost) {
				// A tap counts only while game.stage.isActor is false; SPACE always counts.
				if (Gdx.input.isKeyJustPressed(Keys.SPACE) || (Gdx.input.justTouched() && !game.stage.isActor)) {
					switchPause(false);
					if (onFloor) {
						onFloor = false;
						speed.y = playerSpeedVertical;
					}
				}
			} else if (shakeTime > 0.5f && (Gdx.input.isKeyJustPressed(Keys.SPACE) || (Gdx.input.justTouched() && !game.stage.isActor))) {
				// Restarting needs 0.5 s of death animation first; it rebuilds the course, score,
				// player and camera and hides the game-over widgets.
				if (lost) {

					 onFloor = true;
					 createFirstPlatforms();
					 resetScore();
					 
						lost = false;

					 setPlayerStartingPosition();

					 cameraUpdate();
					 
					scoreGameOverImage.setVisible(false);
					currentScore.setVisible(false);
					bestScore.setVisible(false);

					Assets.moneyGameOverPanel.setVisible(false);
					
					shareButton.setVisible(false);

				}

				// After a restart the screen stays paused, so a further tap starts the run from
				// the floor.
				switchPause(true);
			}

			if (lost) {
				// The death animation runs only while the player is above one viewport height
				// below the camera centre.
				if (player.getY() > game.camera.position.y - game.camera.viewportHeight) {

					shakeTime += delta;

					// shake the camera briefly after death
					if (game.camera.position.equals(camPos) && shakeTime < 0.5f) {
						// Each jitter of up to 3 units happens only when the camera is exactly on
						// camPos, so shaken and restored frames alternate.
						game.camera.translate(random.nextFloat() * 6 - 3, random.nextFloat() * 6 - 3);
					} else {
						game.camera.position.set(camPos);
					}

					// Gravity of 5300 units/s² pulls the player down from rest, since lose zeroed
					// the speed.
					speed.y -= 5300 * delta;
					player.translate(0, speed.y * delta);
					moveTrail();

					if (player.getY() < game.camera.position.y - game.camera.viewportHeight) {

						
						// Once the player has fallen out of view, the trail is parked at x = -1000
						// and the camera is settled on camPos.
						for (int i = 0; i < 5; i++) {
							trail.get(i).setPosition(-1000, 0);
						}
						
						game.camera.position.set(camPos);
					}
					
					if(shakeTime >= 0.5f){
						scoreGameOverImage.setVisible(true);
						currentScore.setVisible(true);
						bestScore.setVisible(true);
						Assets.moneyGameOverPanel.setVisible(true);
						shareButton.setVisible(true);
					}

				}

			}
			 
			if (Gdx.input.isKeyJustPressed(Keys.ESCAPE) || Gdx.input.isKeyJustPressed(Keys.BACK)) {
				game.setScreen(1);
			}
		}

		// WORLD BEGIN
		game.camera.update();

		// Clears the screen to white before drawing.
		Gdx.gl.glClearColor(1f, 1f, 1f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		batch.setProjectionMatrix(game.stage.getCamera().combined);

		game.batch.begin();

		batch.setProjectionMatrix(game.camera.combined);

		// Passed lines are drawn too, so obstacles above the player stay visible.
		for (Platform platform : oldPlatforms) {
			 platform.draw(batch);
		}
		
		for (Platform platform : platforms) {
			 platform.draw(batch);
		}

		for (Sprite sprite : trail) {
			 sprite.draw(batch);
		}

		player.draw(batch);

		if (onFloor) {
			// The floor shows only before the first drop, with its top at the player's start
			// height of 5000.
			batch.draw(floor, game.stage.getCamera().viewportWidth / 2 - floor.getWidth() / 2, 5000 - floor.getHeight());
		}

		if (pause) {

			// The fade and tap hint use screen coordinates, and the world projection is restored
			// afterwards.
			batch.setProjectionMatrix(game.stage.getCamera().combined);
			fadeImage.draw(batch, 1);
			tapBlinkTime += delta;
			// The hint blinks: shown for the first 0.5 s of each cycle, hidden until 1 s, then the
			// timer restarts.
			if (tapBlinkTime < 0.5f) {
				tapImage.draw(batch, 1);
			} else if (tapBlinkTime > 1f) {
				tapBlinkTime = 0;
			}
			batch.setProjectionMatrix(game.camera.combined);

		}
		// WORLD END
		batch.end();

		// Stage actors are drawn after the batch ends, so buttons and labels sit above the world.
		game.stage.draw();
	}

	void cameraUpdate() {
		// The camera centre is set h/4 - 50 below the player centre, placing the player above
		// mid-screen; with a viewport height of 1000 the player sits 200 units above centre.
		float playerCenterY = player.getY() + player.getHeight() / 2 - game.camera.viewportHeight / 4 + 50;

		// When the viewport spans the whole world width, x stays fixed at 306; otherwise the
		// camera follows the player's x clamped to the world edges.
		if(game.camera.viewportWidth == Main.worldWidth){
			game.camera.position.set(306f, playerCenterY, 0);
		}else{
			// follow the player horizontally, clamped to the world edges
		    float playerCenterX = player.getX() + player.getWidth() / 2;
		    
		    if(playerCenterX < game.camera.viewportWidth / 2f)
		    	game.camera.position.set(game.camera.viewportWidth / 2f, playerCenterY, 0);
		    else 	if (playerCenterX> Main.worldWidth -game.camera.viewportWidth / 2f)
		    	game.camera.position.set(Main.worldWidth - game.camera.viewportWidth / 2f, playerCenterY, 0);
		    else    game.camera.position.set(playerCenterX, playerCenterY, 0);
		}
	}

	void moving(float delta) {

		// In flight, a tap reverses the sideways direction; the first such tap picks one at
		// random, and left wins on 49 of 100 values (51 to 99).
		if (Gdx.input.isKeyJustPressed(Keys.SPACE) || (Gdx.input.justTouched() && !game.stage.isActor)) {
			if (onFloor) {
				onFloor = false;
				speed.y = playerSpeedVertical;
			} else {
				if (speed.x == 0) {
					if (random.nextInt(100) > 50) {
						speed.x = -playerSpeedHorizontal;
					} else {
						speed.x = playerSpeedHorizontal;
					}
				} else if (speed.x > 0) {
					speed.x = -playerSpeedHorizontal;
				} else {
					speed.x = playerSpeedHorizontal;
				}

				Assets.char_maneuver_sound.play();
			}
		}

		if (!onFloor) {

			if (speed.x < 0) {
				// Rotation is 335 degrees per second, turning opposite to the sideways motion.
				player.rotate(335 * delta);
			} else if (speed.x > 0) {
				player.rotate(-335 * delta);
			}

			// Integer division gives the number of lines above the player's top edge; for example,
			// a top edge at 4536 gives 164 / 164 = 1. While the top edge is above 4700 the result
			// is not positive, and the score can rise by only one per frame.
			if ((int)(4700 - (player.getY() + player.getHeight())) / (int)scoreDistance > score) {
				incScore();

				// move the passed obstacle line (up to three platforms) to the old list
				oldPlatforms.add(platforms.get(0));
				platforms.removeIndex(0);
				
				// Next platforms with the same y as the one just moved belong to the same line,
				// and a line holds at most three.
				if (platforms.get(0).getY() == oldPlatforms.peek().getY()) {
					oldPlatforms.add(platforms.get(0));
					platforms.removeIndex(0);
				}

				if (platforms.get(0).getY() == oldPlatforms.peek().getY()) {
					oldPlatforms.add(platforms.get(0));
					platforms.removeIndex(0);
				}
				

				// Past six old platforms, the oldest line is dropped, with up to three entries
				// sharing its y.
				if (oldPlatforms.size > 6) {

					float lineY = oldPlatforms.get(0).getY();
					oldPlatforms.removeIndex(0);
					if (oldPlatforms.get(0).getY() == lineY) {
						oldPlatforms.removeIndex(0);
					}
					if (oldPlatforms.get(0).getY() == lineY) {
						oldPlatforms.removeIndex(0);
					}
				}

				// Each passed line is replaced by one below the lowest, so six lines stay ahead.
				createPlatform();
			}

			// Only the first three upcoming platforms are tested, with the cheap rectangle overlap
			// guarding the costly pixel test; the six lines kept ahead ensure these indices exist.
			if ((player.getBoundingRectangle().overlaps(platforms.get(0).getBoundingRectangle()) && isPixelCollide(0))
					|| (player.getBoundingRectangle().overlaps(platforms.get(1).getBoundingRectangle()) && isPixelCollide(1))
					|| (player.getBoundingRectangle().overlaps(platforms.get(2).getBoundingRectangle()) && isPixelCollide(2))
							) {
				System.out.println("Collision detected!");
				lose();
			}

		}

		// Movement comes after the collision check, so a hit this frame stops the player where it
		// is.
		if (!lost && !onFloor) {
			player.translate(speed.x * delta, speed.y * delta);
		}

	}

	boolean isPixelCollide(int platformIndex) {
		// getVertices packs each corner as five floats (x, y, colour, u, v), so x values sit at 0,
		// 5, 10 and 15 and y values one after each.
		vertices = player.getVertices();
		float[] x = { vertices[0], vertices[5], vertices[10], vertices[15] };
		float[] y = { vertices[1], vertices[6], vertices[11], vertices[16] };
		for (int i = 0; i < 3; i++) {
			for (int j = i + 1; j < 4; j++) {
				if (y[j] < y[i]) {
					float tmp = y[i];
					y[i] = y[j];
					y[j] = tmp;

					tmp = x[i];
					x[i] = x[j];
					x[j] = tmp;
				}
			}
		}

		// rasterize the rotated player quad into a mask the size of its bounding box
		pixmap = new Pixmap((int) player.getBoundingRectangle().width, (int) player.getBoundingRectangle().height, Pixmap.Format.RGBA8888);
		Pixmap.Blending oldBlending = Pixmap.getBlending();
		// No blending makes the fill write exact values; the previous blending is restored after
		// the fill.
		Pixmap.setBlending(Pixmap.Blending.None);
		Pixmap.setFilter(Pixmap.Filter.BiLinear);
		// Alpha of 1 becomes 255 in the low byte, which the pixel test reads as solid.
		pixmap.setColor(Color.rgba8888(0, 0, 0, 1));
		// Corners 0-1-2 and 0-3-2 cover the quad; y is flipped because pixmap rows count down from
		// the top while world y counts up.
		pixmap.fillTriangle((int) (vertices[0] - player.getBoundingRectangle().x),
				(int) (player.getBoundingRectangle().height - vertices[1] + player.getBoundingRectangle().y),
				
				(int) (vertices[5] - player.getBoundingRectangle().x),
				(int) (player.getBoundingRectangle().height - vertices[6] + player.getBoundingRectangle().y),
				
				(int) (vertices[10] - player.getBoundingRectangle().x),
				(int) (player.getBoundingRectangle().height - vertices[11] + player.getBoundingRectangle().y)
				
				);
		pixmap.fillTriangle((int) (vertices[0] - player.getBoundingRectangle().x),
				(int) (player.getBoundingRectangle().height - vertices[1] + player.getBoundingRectangle().y),
				
				(int) (vertices[15] - player.getBoundingRectangle().x),
				(int) (player.getBoundingRectangle().height - vertices[16] + player.getBoundingRectangle().y),
				
				(int) (vertices[10] - player.getBoundingRectangle().x),
				(int) (player.getBoundingRectangle().height - vertices[11] + player.getBoundingRectangle().y)
				
				);

		Pixmap.setBlending(oldBlending);

		// The mask sits at the bounding rectangle's origin, and the obstacle's pixmap is chosen by
		// the platform's pixmapId.
		boolean collided = isPixelCollide(player.getBoundingRectangle().x, player.getBoundingRectangle().y, pixmap,
				platforms.get(platformIndex).getX(), platforms.get(platformIndex).getY(), pixmaps.get(platforms.get(platformIndex).pixmapId));
		// A new mask is made on every test, so it is disposed here.
		pixmap.dispose();

		return collided;
	}

	boolean isPixelCollide(float x1, float y1, Pixmap pixmap1, float x2, float y2, Pixmap pixmap2) {

		// Right and top edges are inclusive pixel coordinates.
		float right1 = x1 + pixmap1.getWidth() - 1;
		float top1 = y1 + pixmap1.getHeight() - 1;
		float right2 = x2 + pixmap2.getWidth() - 1;
		float top2 = y2 + pixmap2.getHeight() - 1;

		int xstart = (int) Math.max(x1, x2);
		int ystart = (int) Math.max(y1, y2);
		int xend = (int) Math.min(right1, right2);
		int yend = (int) Math.min(top1, top2);
		// If the images do not overlap, these extents are not positive, the loops never run and
		// the result is false.
		int toty = yend - ystart;
		int totx = xend - xstart;
		int nx, ny;
		int nx1, ny1;

		// both pixmaps must have a non-transparent pixel at the same world point
		for (int y = 1; y < (toty - 1); y++) {
			// Both loops start at 1 and stop at total minus 2, so the overlap's outer rows and
			// columns are not sampled; this line turns the world offset into a row counted from
			// the top.
			ny = pixmap1.getHeight() - ((ystart - (int) y1) + y);
			ny1 = pixmap2.getHeight() - ((ystart - (int) y2) + y);

			for (int x = 1; x < (totx - 1); x++) {
				nx = (xstart - (int) x1) + x;
				nx1 = (xstart - (int) x2) + x;

				try {
					// The low byte of an RGBA8888 pixel is alpha; any exception from a lookup is
					// ignored and the scan goes on.
					if ((pixmap1.getPixel(nx, ny) & 0x000000ff) != 0)
						if ((pixmap2.getPixel(nx1, ny1) & 0x000000ff) != 0)
							return true;

				} catch (Exception e) {
				}

			}
		}

		return false;

	}

	void checkBorderCollisions() {
		// Loses only once the player's box is fully past the left edge or its left side is beyond
		// worldWidth.
		if ((player.getBoundingRectangle().x < -player.getBoundingRectangle().getWidth() || player.getBoundingRectangle().x > Main.worldWidth)) {

			lose();

		}

	}

	void lose() {
		Assets.death_sound.play();

		lost = true;

		// When incDeathCounter(gameModeID, 5) returns 0, the ad path runs, and the 1 s action of
		// -1 makes orderAction ignore button clicks until it ends.
		if(game.stats.incDeathCounter(gameModeID, 5) == 0){
			
			actionID = -1;
			timeLeft = 1f;
			
			if(!(Main.resolver.showAd())){
				// If showAd returns false, the counter is decremented again.
				game.stats.decDeathCounter(gameModeID);
			}
		}
			
			switchPause(true);

		// Saves the camera position before the shake starts moving it.
		camPos = new Vector3(game.camera.position);

		speed = new Vector2(0, 0);

		tapBlinkTime = 0;
		
		currentScore.setText("" + score);
		currentScore.pack();

		// Integer division: a score of 20 earns 2 money.
		int money = score / 7;
		game.stats.addMoney(money);

		((Label) Assets.moneyGameOverPanel.getChildren().get(0)).setText("" + money);
		Assets.moneyGameOverPanel.pack();

			// A new best is stored, shown and submitted under "abyss" before the game is saved.
			if (score > game.stats.getScore(gameModeID)) {
				game.stats.setScore(gameModeID, score);

				bestScore.setText("" + score);
				

				Main.resolver.submitScore(score, "abyss");
			}

		game.saveGame();
		bestScore.pack();

	}

	@Override
	public void show() {
		 // Each time this screen is shown, the stage is emptied and refilled with this screen's
		 // actors.
		 game.stage.clear();

		for (Actor actor : actorsArray) {
			game.stage.addActor(actor);
		}

	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void pause() {
		// The run is paused when the app pauses; resume restarts only the music, so the run waits
		// for a tap.
		switchPause(true);
		if(game.stats.musicOn){
			Assets.music.pause();
		}
	}

	@Override
	public void resume() {
			if(game.stats.musicOn){
				Assets.music.play();
			}
	}

	@Override
	public void hide() {

	}

	@Override
	public void dispose() {

	}

	private void switchPause(boolean paused) {
		// Exactly one of the pause and exit buttons is visible at a time.
		pause = paused;
		pauseButton.setVisible(!pause);
		exitButton.setVisible(pause);
	}
	
	private void orderAction(int id){
		// Ignored while another action is still counting down.
		if(timeLeft <= 0){
			timeLeft = 0.2f;
			actionID = id;
		}
	}
	
	private void doAction(){
		switch(actionID){
		case 1:
			Main.resolver.shareGame(score, "ABYSS mode", 1);
			break;
		case 2:
			switchPause(true);
			// Resetting the blink timer shows the tap hint at once.
			tapBlinkTime = 0;
			break;
		case 3:
			game.setScreen(1);
			break;
			default:break;
		}
		
		// Clearing both fields lets orderAction accept the next request.
		timeLeft = 0;
		actionID = 0;
	}

}
