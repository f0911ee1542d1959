/*
 * Runs a one-button climbing game on a libGDX screen: the player runs along the current floor, a
 * tap starts a spinning jump, and landing on the next stacked platform scores a point and adds a
 * new platform above. Each frame, render first counts down any pending button action. While
 * unpaused it then advances physics, camera, border check and trail; after a loss it shakes the
 * camera, lets the player fall and then shows the game-over panels. Landing compares the player's
 * two lowest corners with the top pixel row of the platform's pixmap. Death is a pixel overlap
 * between a rasterized copy of the rotated player and that pixmap. The pause, lost, onFloor, speed
 * and platform-queue fields are shared by all these steps, and a restart rebuilds platforms, score
 * and player in a fixed order.
 */
package com.raltedor.geometryx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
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

public class StairsScreen implements Screen {
	Main					game;
	SpriteBatch				batch;
	private Array<Actor>	actorsArray;
	
	ImageButton				pauseButton;
	ImageButton				exitButton;
	ImageButton 			shareButton;
	private Texture			floor;
	private Sprite			player;
	
	private float			playerSpeed;
	private float			playerVerticalSpeedJump;
	private float			playerHorizontalSpeedJump;
	private float			playerRotateSpeed;
	/**
	 * Colour of pixel (0,0) of the current platform's pixmap; a lowest corner whose column has
	 * this colour in the top row counts as standing on solid ground.
	 */
	private int				safeColor;
	/**
	 * Velocity in world units per second. When running on a floor, its angle is 0 for rightward
	 * and 180 for leftward, and moving() branches on that angle.
	 */
	private Vector2			speed;
	private boolean			onFloor;
	private Array<Pixmap>	pixmaps;
	/**
	 * Queue of upcoming platforms. Index 0 is the one the player must land on next, and every
	 * landing or collision test reads only that entry.
	 */
	private Array<Platform> platforms;
	/**
	 * Platforms already landed on, kept only so they are still drawn; trimmed to at most four.
	 */
	private Array<Platform> oldPlatforms;
	private boolean			pause;
	private boolean			lost;
	/**
	 * Alternates the parity of the texture index chosen in createPlatform.
	 */
	private boolean			odd;
	private Random			random;
	private Image 			fadeImage;
	private Image			tapImage;
	private Image			scoreGameOverImage;
	
	private Pixmap			collisionPixmap;
	
	private int				platformCounter;
	private int				score;
	private int				gameModeID;
	
	/**
	 * Five sampled bottom-centre positions, oldest first, read by moveTrail; trailAngle holds the
	 * matching rotations.
	 */
	private Array<Vector2>	prevPos;
	private Array<Sprite>	trail;
	private Array<Float>	trailAngle;
	private int				trailTimer;
	/**
	 * Camera position captured in lose(); the shake offsets from it and then snaps back to it.
	 */
	private Vector3			camPos;
	/**
	 * Seconds spent in the death fall. Restart input is ignored and the game-over panels stay
	 * hidden until it passes 0.5.
	 */
	private float			shakeTime;
	private float			tapBlinkTime;
	private float			vertices[];

	Table					scoreTable;
	Label 					scoreLabel;
	private Label			currentScore;
	private Label			bestScore;
	private float			timeLeft;
	/**
	 * Pending delayed action: 1 share, 2 pause, 3 leave, -1 only waits. timeLeft is its countdown
	 * in seconds.
	 */
	private int				actionID;

	/**
	 * Builds every UI actor once and stores it in actorsArray so that show() can put them on the
	 * shared stage. Most positions are derived from the pause button, so it is placed first.
	 */
	public StairsScreen(Main g) {
		game = g;
		batch = g.batch;
		actorsArray = new Array<Actor>();
		random = new Random();
		
		fadeImage = Assets.fadeImage; 
		
		pauseButton = new ImageButton(Assets.pause_btn, Assets.pause_btn2);
		pauseButton.setPosition(
			game.stage.getCamera().viewportWidth - pauseButton.getWidth() - 32, 
			game.stage.getCamera().viewportHeight - pauseButton.getHeight() - 32);
		pauseButton.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				Assets.btn_click.play(0.5f);
				orderAction(2);
			}
		});
		
		scoreTable = new Table(Assets.skin);
		scoreTable.setBackground(Assets.scorePanelDrawable);
		scoreLabel = new Label("0", Assets.skin);
		scoreLabel.setStyle(new Label.LabelStyle(Assets.font, Color.WHITE));
		scoreTable.add(scoreLabel);
		scoreTable.align(Align.left);
		scoreTable.padLeft(32);
		scoreTable.pack();
		scoreTable.setPosition(0,
			pauseButton.getY() + pauseButton.getHeight()/2 - scoreTable.getHeight()/2);
		actorsArray.add(scoreTable);
		actorsArray.add(pauseButton);
		
		exitButton = new ImageButton(Assets.back_btn, Assets.back_btn2);
		// Occupies the same corner as the pause button; switchPause makes exactly one of the two
		// visible.
		exitButton.setPosition(pauseButton.getX(), pauseButton.getY());
		exitButton.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				Assets.btn_click.play(0.5f);
				orderAction(3);
			}
		});
		actorsArray.add(exitButton);
		
		pixmaps = Assets.platformPixmaps;
		platforms = new Array<Platform>();
		oldPlatforms = new Array<Platform>();
		createFirstPlatforms();
		floor = Assets.floorStairs;
		// The sprite object comes from Assets and is used directly, so setPlayerStartingPosition
		// resets its rotation and position.
		player = Assets.playerSprite[g.stats.getSelectedCharID()];
		prevPos = new Array<Vector2>();
		// Both arrays must exist before setPlayerStartingPosition, which clears and refills them.
		trailAngle = new Array<Float>();
		setPlayerStartingPosition();
		
		Assets.moneyGameOverPanel.setPosition(
			game.stage.getCamera().viewportWidth/2 - Assets.moneyGameOverPanel.getWidth()/2, 
			scoreTable.getY() - Assets.moneyGameOverPanel.getHeight() - 64);
		Assets.moneyGameOverPanel.setVisible(false);
		actorsArray.add(Assets.moneyGameOverPanel);
		
		// Slot 0 is the stats entry this mode uses for scores and death counting.
		gameModeID = 0;
		scoreGameOverImage = Assets.scoreGameOverPanel;
		scoreGameOverImage.setPosition(
			Assets.moneyGameOverPanel.getX(), 
			Assets.moneyGameOverPanel.getY() - scoreGameOverImage.getHeight() - 64);
		actorsArray.add(scoreGameOverImage);
		
		currentScore = new Label("0", Assets.skin);
		currentScore.setStyle(Assets.fontSmallLabelStyle);
		currentScore.setPosition(scoreGameOverImage.getX() + 250, scoreGameOverImage.getY() + 84);
		actorsArray.add(currentScore);
		bestScore = new Label(""+g.stats.getScore(gameModeID), Assets.skin);
		bestScore.setStyle(Assets.fontSmallLabelStyle);
		bestScore.setPosition(scoreGameOverImage.getX() + 250, scoreGameOverImage.getY() + 23);
		actorsArray.add(bestScore);
		scoreGameOverImage.setVisible(false);
		currentScore.setVisible(false);
		bestScore.setVisible(false);

		shareButton = new ImageButton(Assets.share_btn, Assets.share_btn2);
		shareButton.setPosition(scoreGameOverImage.getRight(), 
			scoreGameOverImage.getY() + 129 - shareButton.getHeight());
		shareButton.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				Assets.btn_click.play(0.5f);
				orderAction(1);
			}
		});
		actorsArray.add(shareButton);
		shareButton.setVisible(false);
		
		tapImage = Assets.tapImage;
		tapImage.setPosition(
			game.stage.getCamera().viewportWidth/2 - tapImage.getWidth()/2,
			scoreGameOverImage.getY() - tapImage.getHeight() - 32);
			
		onFloor = true;
		cameraUpdate();
		// The screen opens paused, showing the tap prompt until the first tap or SPACE.
		pause = true;
		lost = false;
		
		trailTimer = 0;
		trail = new Array<Sprite>();
		// Five trail copies whose sizes shrink by 3 per step, 20, 17, 14, 11 and 8, each rotating
		// around its own centre.
		for (int i = 0; i < 5; i++) {
			trail.add(new Sprite(player));
			trail.get(i).setSize(20-i*3, 20-i*3);
			trail.get(i).setOrigin(trail.get(i).getWidth()/2, trail.get(i).getHeight()/2);
			trail.get(i).setPosition(
				player.getX() + player.getWidth()/2 - trail.get(i).getWidth()/2,
				player.getY());
		}
		
		tapBlinkTime = 0;
	}
	
	/**
	 * Resets the counter and parity before creating four platforms, so the first platform always
	 * gets an odd texture index.
	 */
	private void createFirstPlatforms() {
		platforms.clear();
		oldPlatforms.clear();
		platformCounter = 0;
		odd = true;
		for (int i = 0; i < 4; i++)
			createPlatform();
	}
	
	/**
	 * Picks texture index n. Odd turns give 1,3,5,7,9 and even turns 0,2,4,6,8; past the fifth
	 * platform 10 is added, and past the tenth another 10. For example the seventh platform is
	 * odd, so n is one of 11 to 19. The index also serves as pixmapId for the collision pixmap.
	 */
	private void createPlatform() {
		platformCounter++;
		int n = 0;
		if (odd)
			n = 2*random.nextInt(5) + 1;
		else
			n = 2*random.nextInt(5);
		odd = !odd;
		if (platformCounter > 5)
			n += 10;
		if (platformCounter > 10)
			n += 10;
		platforms.add(new Platform(Assets.platformTextures.get(n), n));
		// Every platform sits at x = 0. The first has its bottom at y = 150, and each later one
		// has its bottom 150 above the top of the one before it.
		if (platforms.size == 1)
			platforms.get(0).setPosition(0, 150);
		else
			platforms.peek().setPosition(0,
				platforms.get(platforms.size-2).getY() + 
				platforms.get(platforms.size-2).getHeight() +
				150);
	}

	/**
	 * Distance between centres, using b's bounding rectangle, which follows rotation, and a's
	 * unrotated position and size.
	 */
	float distance(Sprite a, Sprite b) {
		float x_dist = b.getBoundingRectangle().x + b.getBoundingRectangle().width/2 - a.getX() - a.getWidth()/2;
		float y_dist = b.getBoundingRectangle().y + b.getBoundingRectangle().height/2 - a.getY() - a.getHeight()/2;
		return (float) Math.sqrt(x_dist*x_dist + y_dist*y_dist);
	}
	
	void moveTrail() {
		trailTimer++;
		// Samples on every seventh call, a count of frames. The trail copy at i takes sample 4-i,
		// so the largest copy follows the newest sample.
		if (trailTimer % 7 == 0) {
			trailTimer = 0;
			prevPos.removeIndex(0);
			prevPos.add(new Vector2(
					player.getX() + player.getWidth()/2,
					player.getY()));
			trailAngle.removeIndex(0);
			trailAngle.add(player.getRotation());
			for (int i = 0; i < 5; i++) {
				trail.get(i).setCenter(prevPos.get(4-i).x, prevPos.get(4-i).y + trail.get(i).getHeight()/2);
				trail.get(i).setRotation(trailAngle.get(4-i));				
			}
		}
	}
	
	/**
	 * Sets the movement constants and the rightward run speed. It fills five identical trail
	 * samples so that moveTrail's removeIndex(0) always has an entry to drop.
	 */
	private void setPlayerStartingPosition() {
		player.setRotation(0);
		player.setPosition(20, 0);
		playerSpeed = 380;
		playerVerticalSpeedJump = 975;
		playerHorizontalSpeedJump = 145;
		playerRotateSpeed = 390;
		speed = new Vector2(playerSpeed, 0);
		prevPos.clear();
		trailAngle.clear();
		for (int i = 0; i < 5; i++) {
			prevPos.add(new Vector2(
				player.getX() + player.getWidth()/2,
				player.getY()));
			trailAngle.add(player.getRotation());
		}
		shakeTime = 0;
	}
	
	private void resetScore() {
		score = 0;
		((Label) scoreTable.getChildren().get(0)).setText(score+"");
		bestScore.setText(game.stats.getScore(gameModeID)+"");
	}
	
	private void incScore() {
		score++;
		((Label) scoreTable.getChildren().get(0)).setText(score+"");
		Assets.counter_sound.play();
	}
	
	@Override
	public void render(float deltaTime) {
		// Pending actions run only after their countdown reaches zero, even while paused.
		if (actionID != 0 && timeLeft > 0) {
			timeLeft -= deltaTime;
			if (timeLeft <= 0) 
				doAction();
		}
		if (!pause) {
			moving(deltaTime);
			cameraUpdate();
			checkBorderCollisions();
			moveTrail();
			if (Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE) ||
				Gdx.input.isKeyJustPressed(Input.Keys.BACK))
				switchPause(true);
		}
		else {
			if (!lost) {
				if (Gdx.input.isKeyJustPressed(Input.Keys.SPACE) || 
					Gdx.input.justTouched() && !game.stage.isActor)
					switchPause(false);
			}
			else {
				// The 0.5 s wait on shakeTime keeps a tap from skipping the death animation.
				if (shakeTime > 0.5f &&
					(Gdx.input.isKeyJustPressed(Input.Keys.SPACE) ||
					Gdx.input.justTouched() && !game.stage.isActor)) {
					
					if (lost) {
						onFloor = true;
						// Restart order: platforms are rebuilt before the player is placed, and
						// the camera is re-centred before any drawing.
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
					
					switchPause(false);
				}
			}
			
			// The fall continues until the player is one viewport height below the camera centre.
			if (lost && player.getY() > game.camera.position.y - game.camera.viewportHeight) {
				// shake
				shakeTime += deltaTime;
				// Alternates between a random offset of up to 3 units on each axis and the saved
				// position, for the first half second only.
				if (game.camera.position.equals(camPos) && shakeTime < 0.5f)
					game.camera.translate(random.nextFloat()*6 - 3, random.nextFloat()*6 - 3);
				else
					game.camera.position.set(camPos);
				// player's fall
				speed.y -= 5.3f * 1000 * deltaTime;
				player.translate(0, speed.y*deltaTime);
				moveTrail();
				// fix position of player & stop fall
				if (player.getY() < game.camera.position.y - game.camera.viewportHeight) {
					// Parks the trail copies far off-screen once the player has dropped out of
					// view.
					for (int i=0; i<5; i++)
						trail.get(i).setPosition(-1000, 0);
					game.camera.position.set(camPos);
				}
				if (shakeTime >= 0.5f) {
					scoreGameOverImage.setVisible(true);
					currentScore.setVisible(true);
					bestScore.setVisible(true);
					Assets.moneyGameOverPanel.setVisible(true);
					shareButton.setVisible(true);
				}
			}
			
			if (Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE) ||
				Gdx.input.isKeyJustPressed(Input.Keys.BACK))
				game.setScreen(1);
		}

		game.camera.update();
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batch.setProjectionMatrix(game.stage.getCamera().combined);
		game.batch.begin();
		// draw
		batch.setProjectionMatrix(game.camera.combined);
		
		for (Platform p : oldPlatforms)
			p.draw(batch);
		for (Platform p : platforms)
			p.draw(batch);
		for (Sprite p : trail)
			p.draw(batch);
		player.draw(batch);
		// The floor strip is drawn below y = 0, and only while the camera is still low.
		if (game.camera.position.y < 512)
			batch.draw(floor, 0, -floor.getHeight());
		
		// The fade and tap prompt are drawn in stage coordinates, and then the world projection is
		// restored.
		if (pause) {
			batch.setProjectionMatrix(game.stage.getCamera().combined);
			fadeImage.draw(batch, 1f);
			// The prompt is visible for the first half of each second-long blink cycle.
			tapBlinkTime += deltaTime;
			if (tapBlinkTime < 0.5f)
				tapImage.draw(batch, 1f);
			else if (tapBlinkTime > 1)
				tapBlinkTime = 0;
			batch.setProjectionMatrix(game.camera.combined);
		}
		batch.end();
		game.stage.draw();
	}
	
	/**
	 * The camera always follows the player's vertical centre. Horizontally it is fixed at 306 when
	 * the viewport spans the world width; otherwise it is clamped so the view stays inside the
	 * world, e.g. with a viewport 400 wide, x stays between 200 and worldWidth-200.
	 */
	void cameraUpdate() {
		float cam_y = player.getY() + player.getHeight()/2;
		if (game.camera.viewportWidth == Main.worldWidth)
			game.camera.position.set(306, cam_y, 0);
		else {
			float xPos = player.getX() + player.getWidth() / 2;
			if (xPos < game.camera.viewportWidth/2) 
				game.camera.position.set(game.camera.viewportWidth/2, cam_y, 0);
			else if (xPos > Main.worldWidth - game.camera.viewportWidth/2)
				game.camera.position.set(Main.worldWidth - game.camera.viewportWidth/2, cam_y, 0);
			else
				game.camera.position.set(xPos, cam_y, 0);
		}
	}
	
	void moving(float delta) {
		// jumping
		if ((Gdx.input.isKeyJustPressed(Input.Keys.SPACE) || 
			Gdx.input.justTouched() && !game.stage.isActor)
			 && onFloor) {
			onFloor = false;
			// A jump reverses the running direction: running right (angle 0) jumps left at 145,
			// and running left jumps right.
			if (speed.angle() == 0)
				speed.x = -playerHorizontalSpeedJump;
			else
				speed.x = playerHorizontalSpeedJump;
			speed.y = playerVerticalSpeedJump;
			Assets.jump_sound.play();
		}
		// jump
		if (!onFloor) {
			speed.y -= 1.93f * 1000 * delta;
			// Spins against the horizontal direction of travel at 390 degrees per second.
			if (speed.x < 0)
				player.rotate(playerRotateSpeed*delta);
			else
				player.rotate(-playerRotateSpeed*delta);
			// check if landed or died
			vertices = player.getVertices();
			
			//sort 4 vertices, find the lowest two
			float x[] = {vertices[0], vertices[5], vertices[10], vertices[15]};
			float y[] = {vertices[1], vertices[6], vertices[11], vertices[16]};
		    // Bubble sort
		    for (int i = 0; i < 3; i++)
		        for (int j = i + 1; j < 4; j++)
		            if (y[j] < y[i]) {
		                float tmp = y[i];
		                y[i] = y[j];
		                y[j] = tmp;
		                tmp = x[i];
		                x[i] = x[j];
		                x[j] = tmp;
		            }
			//check if player landed
			if (landed((int)x[0], (int)x[1], y[0])) {
				// pin angle
				float ang;
				// Brings the rotation into 0..360, then snaps it to the nearest quarter turn; e.g.
				// 100 becomes 90 and 350 becomes 0.
				while ((ang = player.getRotation()) < 0)
					player.setRotation(ang + 360);
				while ((ang = player.getRotation()) > 360)
					player.setRotation(ang - 360);
				ang = player.getRotation();
				if (ang > 315 || ang <= 45)
					player.setRotation(0);
				if (ang > 45 && ang <= 135)
					player.setRotation(90);
				if (ang > 135 && ang <= 225)
					player.setRotation(180);
				if (ang > 225 && ang <= 315)
					player.setRotation(270);
				
				// Puts the player exactly on top of the platform just reached.
				player.setY(platforms.get(0).getY() + platforms.get(0).getHeight());
				// decide running direction
				if (speed.angle() > 90 && speed.angle() < 270)
					speed.x = -playerSpeed;
				else
					speed.x = playerSpeed;
				speed.y = 0;
				// shift platforms
				oldPlatforms.add(platforms.get(0));
				platforms.removeIndex(0);
				if (oldPlatforms.size > 4)
					oldPlatforms.removeIndex(0);
				createPlatform();
				incScore();
				onFloor = true;
			}
			else
				// check if player died
				if (platforms.get(0).getY() < y[3] && isPixelCollide(vertices)) {
					System.out.println("Collision detected!");
					lose();
				}
		}
		// After lose() the player no longer moves here; the fall in render takes over.
		if (!lost)
			player.translate(speed.x*delta, speed.y*delta);
	}
	
	/**
	 * Predicts the lowest y one raw frame ahead. It lands when that y reaches the platform top
	 * while falling and either lowest corner's column shows safeColor in pixmap row 0. Because
	 * platforms sit at x = 0, world x is used directly as the pixmap column. When onFloor is true,
	 * the colour test is skipped.
	 */
	boolean landed(int xLeft, int xRight, float yLowest) {
		safeColor = pixmaps.get(platforms.get(0).pixmapId).getPixel(0, 0);
		if (yLowest + speed.y*Gdx.graphics.getRawDeltaTime() <= platforms.get(0).getY() + platforms.get(0).getHeight() &&
			speed.y < 0 && (
			safeColor == pixmaps.get(platforms.get(0).pixmapId).getPixel(xLeft, 0) ||
			safeColor == pixmaps.get(platforms.get(0).pixmapId).getPixel(xRight, 0) ||
			onFloor)) {
			System.out.println("Landed.");
			return true;
		}
		return false;
	}
	
	/**
	 * Rasterizes the rotated player into a pixmap the size of its bounding rectangle, flipping y
	 * because pixmap rows grow downward. The quad is filled as two triangles, corners 0-1-2 and
	 * 0-3-2. Blending is disabled while filling and then restored. The pixmap is allocated and
	 * disposed on every call.
	 */
	boolean isPixelCollide(float[] vertices)  {
		collisionPixmap = new Pixmap(
				(int)player.getBoundingRectangle().width,
		    	(int)player.getBoundingRectangle().height,
		    	Pixmap.Format.RGBA8888
		);
		// draw the rotated player shape without blending
		Pixmap.Blending previousBlending = Pixmap.getBlending();
		Pixmap.setBlending(Pixmap.Blending.None);
		Pixmap.setFilter(Pixmap.Filter.BiLinear);
		collisionPixmap.setColor(Color.rgba8888(0, 0, 0, 1));
		collisionPixmap.fillTriangle(
				(int)(vertices[0] - player.getBoundingRectangle().x),
				(int)(player.getBoundingRectangle().height - vertices[1] + player.getBoundingRectangle().y),
				(int)(vertices[5] - player.getBoundingRectangle().x),
				(int)(player.getBoundingRectangle().height - vertices[6] + player.getBoundingRectangle().y),
				(int)(vertices[10] - player.getBoundingRectangle().x),
				(int)(player.getBoundingRectangle().height - vertices[11] + player.getBoundingRectangle().y)
				);
		collisionPixmap.fillTriangle(
				(int)(vertices[0] - player.getBoundingRectangle().x),
				(int)(player.getBoundingRectangle().height - vertices[1] + player.getBoundingRectangle().y),
				(int)(vertices[15] - player.getBoundingRectangle().x),
				(int)(player.getBoundingRectangle().height - vertices[16] + player.getBoundingRectangle().y),
				(int)(vertices[10] - player.getBoundingRectangle().x),
				(int)(player.getBoundingRectangle().height - vertices[11] + player.getBoundingRectangle().y)
				);
		// restore previous blending
		Pixmap.setBlending(previousBlending);

		boolean collides = isPixelCollide(
				player.getBoundingRectangle().x,
				player.getBoundingRectangle().y,
				collisionPixmap, 
				platforms.get(0).getX(), 
				platforms.get(0).getY(), 
				pixmaps.get(platforms.get(0).pixmapId));
		collisionPixmap.dispose();
		return collides;
	}
	
	/**
	 * Intersects the two rectangles in world coordinates and scans the overlap, skipping a
	 * one-pixel border on each side. For every point it tests whether the alpha byte is nonzero in
	 * both pixmaps. For example, a player at (100,200) of size 30×30 against a platform at (0,180)
	 * of size 600×40 gives x 100..129 and y 200..219, so rows 1 to 17 are checked. Without
	 * overlap, totx or toty is negative, nothing is scanned and the result is false.
	 */
	boolean isPixelCollide(
		float posX1, float posY1, 
		Pixmap map1, 
		float posX2, float posY2,
		Pixmap map2) {
		float right1 = posX1 + map1.getWidth() - 1;
		float top1 = posY1 + map1.getHeight() - 1;
		float right2 = posX2 + map2.getWidth() - 1;
		float top2 = posY2 + map2.getHeight() - 1;
		int xstart = (int) Math.max(posX1, posX2);
		int ystart = (int) Math.max(posY1, posY2);
		int xend   = (int) Math.min(right1, right2);
		int yend   = (int) Math.min(top1, top2);

		int toty = yend - ystart;
		int totx = xend - xstart;

		for (int y = 1; y < toty - 1; y++) {
		    int ny    = map1.getHeight() - (ystart - (int) posY1 + y);
		    int ny1    = map2.getHeight() - (ystart - (int) posY2 + y);
		    for (int x = 1; x < totx - 1; x++) {
		        int nx = xstart - (int) posX1 + x;
		        int nx1 = xstart - (int) posX2 + x;
		        
		        try {
			        if (((map1.getPixel(nx, ny)&0x000000ff) != 0) && 
			            ((map2.getPixel(nx1, ny1)&0x000000ff) != 0))
			            return true;
		        } catch (Exception e) {
		        	e.printStackTrace();
		        }
		    }
		}
		return false;
	}

	void checkBorderCollisions() {
		// Loses once the player is fully past the left edge or its left side has passed the world
		// width.
		if (player.getBoundingRectangle().x < -player.getBoundingRectangle().getWidth() ||
			player.getBoundingRectangle().x > Main.worldWidth)
			lose();
	}
	
	void lose() {
		Assets.death_sound.play();
		lost = true;
		// When the death counter returns 0, an ad is requested. Action -1 with a 1 s countdown
		// blocks new button actions for that second, and a failed ad rolls the counter back.
		if (game.stats.incDeathCounter(gameModeID, 8) == 0) {
			System.out.println("stairs showAd()");
			actionID = -1;
			timeLeft = 1;
			if (!Main.resolver.showAd())
				game.stats.decDeathCounter(gameModeID);
			System.out.println("stairs showAd() after");
		}
		switchPause(true);
		// camPos must be captured here, because render's shake compares against it.
		camPos = new Vector3(game.camera.position);
		speed = new Vector2(0, 0);
		tapBlinkTime = 0;
		currentScore.setText(score+"");
		currentScore.pack();
		
		// Integer halving, so a score of 7 pays 3.
		int money = score/2;
		game.stats.addMoney(money);
		((Label)(Assets.moneyGameOverPanel.getChildren().get(0))).setText(money+"");
    	Assets.moneyGameOverPanel.pack();
		// Only a new best is stored, displayed and submitted; the game is saved either way.
		if (score > game.stats.getScore(gameModeID)) {
			game.stats.setScore(gameModeID, score);
			bestScore.setText(score+"");
			Main.resolver.submitScore(score, "stairs");
		}
		game.saveGame();
		bestScore.pack();
	}

	@Override
	public void resize(int width, int height) {
		System.out.println("stairs resize()");
		
	}

	@Override
	public void show() {
		System.out.println("stairs show()");
		
		// Replaces whatever the shared stage held with this screen's actors.
		game.stage.clear();
		for (Actor actor : actorsArray)
			game.stage.addActor(actor);
		
	}

	@Override
	public void hide() {
		System.out.println("stairs hide()");
		
	}

	@Override
	public void pause() {
		System.out.println("stairs pause()");
		switchPause(true);
		if (game.stats.musicOn)
			Assets.music.pause();
	}

	@Override
	public void resume() {
		System.out.println("stairs resume()");

		if (game.stats.musicOn)
			Assets.music.play();
		
	}

	@Override
	public void dispose() {
		System.out.println("stairs dispose()");

	}
	
	private void switchPause(boolean paused) {
		pause = paused;
		pauseButton.setVisible(!pause);
		exitButton.setVisible(pause);
	}
	
	/**
	 * A request is ignored while another one is still counting down; otherwise it runs 0.2 s later
	 * through doAction.
	 */
	private void orderAction(int id) {
		if (timeLeft <= 0) {
			timeLeft = 0.2f;
			actionID = id;
		}
	}
	
	private void doAction() {
		switch(actionID) {
		case 1:
			Main.resolver.shareGame(score, "STAIRS mode", 1);
			break;
		case 2:
			switchPause(true);
			tapBlinkTime = 0;
			break;
		case 3:
    		game.setScreen(1);
			break;
		default:
			break;
		}
		// Clearing both fields lets render and orderAction accept the next action.
		timeLeft = 0; 		
		actionID = 0;
	}

}
