/*
 * Runs survival mode as a libGDX screen. The player and shield climb at a speed that grows with
 * each point while a floor rises behind them, and lines of two-part blocks wait above. Taps or
 * arrow keys turn the shield in queued quarter turns. When the shield's outline meets a block
 * line, that line is knocked away. It scores only if the shield is at rest on the quarter matching
 * the block; otherwise the climb slows. render calls moving, cameraUpdate, checkBorderCollisions
 * and moveTrail each running frame and handles the fall, shake and restart flow after lose. Button
 * clicks are delayed through orderAction and run by doAction in a later frame.
 */
package com.raltedor.geometryx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Blending;
import com.badlogic.gdx.graphics.Pixmap.Filter;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.raltedor.geometryx.ui.Platform;

import java.util.Random;

/**
 * Actors are built once in the constructor and kept in actorsArray until show puts them on the
 * stage. Many are the same objects held in Assets, so position and visibility changes made here
 * persist there.
 */
public class SurvivalScreen implements Screen {
	Main game;
	SpriteBatch batch;

	//actors
	private Array<Actor> actorsArray;
	/**
	 * pauseButton and exitButton sit at the same spot; switchPause shows exactly one of them.
	 */
	ImageButton pauseButton;
	ImageButton exitButton;
	ImageButton shareButton;
	
	private Sprite floor;
	private Sprite player;
	private Sprite shield;
	private float playerSpeedVertical;
	/**
	 * Actual vertical velocity, of which only y is used. It falls below playerSpeedVertical after
	 * a miss and is zeroed, then pulled down by gravity, after a loss.
	 */
	private Vector2 speed;
	
	/**
	 * Collision masks, indexed by a platform's pixmapId.
	 */
	private Array<Pixmap> pixmaps;
	private Array<Platform> platforms;
	/**
	 * oldPlatforms and oldPlatformsSpeed are parallel: entry i of one is the flight velocity of
	 * entry i of the other.
	 */
	private Array<Platform> oldPlatforms;
	private Array<Vector2> oldPlatformsSpeed;
	
	private boolean pause;
	private boolean lost;
	private Random random;

	private Image fadeImage;
	private Image tapImage;
	private Image scoreGameOverImage;
	private Image wallLeft;
	private Image wallRight;
	private Image LImage;
	private Image RImage;
	
	private Pixmap collisionPixmap;
	/**
	 * Lines created since the last reset; it places each new line scoreDistance above the previous
	 * one.
	 */
	private int obstLineCounter;
	private int score; 
	private int gameModeID;
	
	/**
	 * Five sampled player centres, oldest first, that the trail sprites follow.
	 */
	private Array<Vector2> prevPos;
	private Array<Sprite> trail;
	private int trailTimer;

	/**
	 * Camera position frozen at the moment of losing, used as the base for the game-over shake.
	 */
	private Vector3 camPos;
	/**
	 * Shared by the short hit shake in cameraUpdate and the game-over sequence in render, and
	 * reset by setPlayerStartingPosition.
	 */
	private float shakeTime;
	private float tapBlinkTime;
	
	private float[] shieldVertices;
	
    Table scoreTable;
	private Label scoreLabel; //current score on top of screen
	private Label currentScore;
	private Label bestScore;
	
	/**
	 * Vertical gap between block lines.
	 */
	private float scoreDistance;
	
	private float rotateSpeed;
	private float rotateSpeedMax;
	/**
	 * Degrees turned since the last quarter snap; moving stops a turn once this reaches 88 in
	 * either direction.
	 */
	private float rotatedAngle;
	private int rotateCounter;
	
    private boolean shake;
    
    /**
     * timeLeft counts down a delayed action whose id is in actionID. An id of 0 means none, and -1
     * only holds the slot while an ad is shown.
     */
    private float timeLeft;
    private int actionID;

	public SurvivalScreen(final Main main){
		game = main;
		batch = game.batch;
		
		actorsArray = new Array<Actor>();
		
		random = new Random();
		scoreDistance = 300;
		
		fadeImage = Assets.fadeImage;
		wallLeft = Assets.wallLeftImage;
		wallLeft.setPosition(0, 0);
		wallRight = Assets.wallRightImage;
		// Both walls hug the stage viewport edges, so the right one is placed by its own width.
		wallRight.setPosition(game.stage.getCamera().viewportWidth - wallRight.getWidth(), 0);
		LImage = Assets.LImage;
		LImage.setPosition(64, 200);
		RImage = Assets.RImage;
		RImage.setPosition(game.stage.getCamera().viewportWidth - 64 - RImage.getWidth(), 200);
		
		pauseButton = new ImageButton(Assets.pause_btn, Assets.pause_btn2);
		// Pinned 32 units in from the stage's top-right corner.
		pauseButton.setPosition(game.stage.getCamera().viewportWidth - pauseButton.getWidth() - 32, game.stage.getCamera().viewportHeight - pauseButton.getHeight() - 32);
		pauseButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				Assets.btn_click.play(0.5f);
				orderAction(2);
			}
		});
		
		scoreTable = new Table(Assets.skin);
        scoreTable.setBackground(Assets.scorePanelDrawable);
        // resetScore and incScore reach this label as the scoreTable's first child, so it must
        // stay the first thing added.
        scoreLabel = new Label("0", Assets.skin);
        scoreLabel.setStyle(new LabelStyle(Assets.font, Color.WHITE));
        scoreTable.add(scoreLabel);
        scoreTable.align(Align.left);
        scoreTable.padLeft(32);
        scoreTable.pack();
        // Vertically centred on the pause button.
        scoreTable.setPosition(0, pauseButton.getY() + pauseButton.getHeight()/2 - scoreTable.getHeight()/2);
        actorsArray.add(scoreTable);
        actorsArray.add(pauseButton);
		
		exitButton = new ImageButton(Assets.back_btn, Assets.back_btn2);
		exitButton.setPosition(pauseButton.getX(), pauseButton.getY());
		exitButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				Assets.btn_click.play(0.5f);
				orderAction(3);
			}
		});
		actorsArray.add(exitButton);

		
		floor = Assets.floorSurv;

		player = Assets.playerSprite[game.stats.getSelectedCharID()];
		prevPos = new Array<Vector2>();
		
		shield = Assets.shield;
		
		//initial values
		setPlayerStartingPosition();
		
		pixmaps = Assets.blockPixmaps;
		
		platforms = new Array<Platform>();
		oldPlatforms = new Array<Platform>();
		oldPlatformsSpeed = new Array<Vector2>();
		
		createFirstPlatforms();
		
		//GAME OVER screen items visibility
		Assets.moneyGameOverPanel.setPosition(game.stage.getCamera().viewportWidth/2 - Assets.moneyGameOverPanel.getWidth()/2, 
				scoreTable.getY() - Assets.moneyGameOverPanel.getHeight() - 64);
		Assets.moneyGameOverPanel.setVisible(false);
		actorsArray.add(Assets.moneyGameOverPanel);
		
		// Set before bestScore is built below, because that label reads the stored best for this
		// mode id.
		gameModeID = 2;
		scoreGameOverImage = Assets.scoreGameOverPanel;
		scoreGameOverImage.setPosition(Assets.moneyGameOverPanel.getX(), 
				Assets.moneyGameOverPanel.getY() - scoreGameOverImage.getHeight() - 64);
		actorsArray.add(scoreGameOverImage);
		
		currentScore = new Label("0", Assets.skin);
		currentScore.setStyle(Assets.fontSmallLabelStyle);
		currentScore.setPosition(scoreGameOverImage.getX() + 250, scoreGameOverImage.getY() + 84);
		actorsArray.add(currentScore);
		
		// Game-over labels are offset inside the score panel image so the numbers land in its
		// slots.
		bestScore = new Label(game.stats.getScore(gameModeID) + "", Assets.skin);
		bestScore.setStyle(Assets.fontSmallLabelStyle);
		bestScore.setPosition(scoreGameOverImage.getX() + 250, scoreGameOverImage.getY() + 23);
		actorsArray.add(bestScore);
		scoreGameOverImage.setVisible(false);
		currentScore.setVisible(false);
		bestScore.setVisible(false);
		
		shareButton = new ImageButton(Assets.share_btn, Assets.share_btn2);
		shareButton.setPosition(scoreGameOverImage.getRight(),
				scoreGameOverImage.getY() + 129 - shareButton.getHeight());
		shareButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				Assets.btn_click.play(0.5f);
				orderAction(1);
			}
		});
		actorsArray.add(shareButton);
		shareButton.setVisible(false);
		
		tapImage = Assets.tapImage;
		tapImage.setPosition(game.stage.getCamera().viewportWidth/2 - tapImage.getWidth()/2, 
				scoreGameOverImage.getY() - tapImage.getHeight() - 32);
		
		// Places the camera before the first frame; shake is still false, so no jitter is added.
		cameraUpdate(0);

		// The game starts paused, so the first tap or SPACE starts the climb.
		pause = true;
		lost = false;

		trailTimer = 0;
		trail = new Array<Sprite>();
		// Five trail pieces shrink from 20 to 8 units in steps of 3, each with its bottom edge at
		// the player's centre.
		for(int i = 0; i < 5; i++) {
			trail.add(new Sprite(player));
			trail.get(i).setSize(20 - i*3, 20 - i*3);
			trail.get(i).setPosition(player.getX() + player.getWidth()/2 - trail.get(i).getWidth()/2, player.getY() + player.getHeight()/2);
		}
		
		tapBlinkTime = 0;
		
		shake = false;
		
		//add actors to stage
		actorsArray.addAll(LImage); actorsArray.addAll(RImage); 
	}
	
	/**
	 * Clears both the live and the knocked-away platforms and rebuilds three fresh lines. After
	 * this, platforms always holds six entries, because every hit in moving removes two and
	 * createPlatform adds two.
	 */
	private void createFirstPlatforms(){
		//old
		platforms.clear();
		oldPlatforms.clear();
		oldPlatformsSpeed.clear();		
		
		//recreate
		obstLineCounter=0;
		// Counter reset above makes the three lines land at 1100, 1400 and 1700.
		for (int i=0; i<3; i++){
			createPlatform();
		}			
	}	

	private void createPlatform(){
		obstLineCounter++;
		// Example: the fourth line after a reset gets y = 800 + 300 * 4 = 2000.
		float y = 800 + scoreDistance * obstLineCounter;
		// The left half ends at the world centre, and the right half is placed one block width
		// further along.
		float x = Main.worldWidth/2 - Assets.blockTextures.get(0).getWidth();
		
		//both halves of a line use the same random block
		int rand = random.nextInt(Assets.blockTextures.size);
		for(int i = 0; i < 2; i++) {
			Platform platform = new Platform(Assets.blockTextures.get(rand), rand);
			platform.setPosition(x + i*platform.getWidth(), y);
			platforms.add(platform);
		}
	}
	
	/**
	 * Distance from sp1's centre, taken from its position and size, to the centre of sp2's
	 * bounding rectangle, which also covers rotation.
	 */
	float distance(Sprite sp1, Sprite sp2) {
		float xx = sp2.getBoundingRectangle().x + sp2.getBoundingRectangle().width/2 - sp1.getX() - sp1.getWidth()/2;
		float yy = sp2.getBoundingRectangle().y + sp2.getBoundingRectangle().height/2 - sp1.getY() - sp1.getHeight()/2;
		return (float)Math.sqrt(xx*xx + yy*yy);
	}
	
	/**
	 * Samples once every eighth call, so trail spacing follows the frame count, not elapsed time.
	 * prevPos must already hold five entries, as setPlayerStartingPosition leaves it, so removing
	 * the oldest and appending keeps the size at five.
	 */
	void moveTrail() {
		trailTimer++;
		if(trailTimer % 8 == 0) {
			trailTimer = 0;
			prevPos.removeIndex(0);
			
			float x = player.getX() + player.getWidth()/2;
			float y = player.getY() + player.getHeight()/2;
			prevPos.add(new Vector2(x, y));

			for (int i = 0; i < 5; i++) {
				float resizeY = trail.get(i).getHeight()/2;
				// Piece 0, the largest, follows the newest sample at index 4. The half-height
				// offset puts each piece's bottom edge on the sampled point.
				trail.get(i).setCenter(prevPos.get(4-i).x, prevPos.get(4-i).y + resizeY);
			}
		}
	}
	
	/**
	 * Resets the player, shield, rotation state, floor, velocity, trail history and shake timer
	 * for a new run, so playerSpeedVertical also drops back to 200.
	 */
	private void setPlayerStartingPosition() {
		float x = game.stage.getCamera().viewportWidth/2;
		float y = Main.worldHeight/2;
		playerSpeedVertical = 200;
		player.setCenter(x, y);
		player.setRotation(0);
		shield.setRotation(0);
		shield.setCenter(x, y);
		
		rotateSpeedMax = 1500;
		rotateSpeed = 0;
		rotatedAngle = 0;
		rotateCounter = 0;
		
		// With its centre at y 0, the floor starts with its top at half its height, well below the
		// player at half the world height.
		floor.setCenter(x, 0);
		speed = new Vector2(0, playerSpeedVertical);
		
		prevPos.clear();
		// Filling the history with five copies of the start point makes the trail start stacked
		// under the player.
		for (int i = 0; i < 5; i++) {
			prevPos.add(new Vector2(player.getX() + player.getWidth()/2, player.getY() + player.getHeight()/2));
		}
		shakeTime = 0;
	}
	
	/**
	 * Also refreshes the best-score label from stats, which lose may have raised.
	 */
	private void resetScore() {
		score = 0;
		((Label)scoreTable.getChildren().get(0)).setText(score + "");
		bestScore.setText(game.stats.getScore(gameModeID) + "");
	}
	
	//******************************LOGIC*****************************************************	
	@Override
	public void render (float delta) {
		// Delayed button actions fire here at the start of a frame, before any game logic.
		if(actionID != 0 && timeLeft > 0) {
			timeLeft -= delta;
			if(timeLeft <= 0) {
				doAction();
			}
		}
		if (!pause){
			moving(delta);//moves player/floor etc
			cameraUpdate(delta);
			checkBorderCollisions();
			moveTrail();
        	
			if(Gdx.input.isKeyJustPressed(Keys.ESCAPE) || Gdx.input.isKeyJustPressed(Keys.BACK)) {
				switchPause(true);
			}
			
		}
		else {
			// A touch counts only when game.stage.isActor is false.
			if (!lost && (Gdx.input.isKeyJustPressed(Keys.SPACE) || (Gdx.input.justTouched() && !game.stage.isActor))){
				switchPause(false);
			}
			else if (lost && shakeTime > 0.5f && (Gdx.input.isKeyJustPressed(Keys.SPACE) || (Gdx.input.justTouched() && !game.stage.isActor))){
				if(lost) {
					createFirstPlatforms();
					resetScore();
					
					lost = false;
					scoreGameOverImage.setVisible(false);
					currentScore.setVisible(false);
					bestScore.setVisible(false);
					Assets.moneyGameOverPanel.setVisible(false);
					shareButton.setVisible(false);
					setPlayerStartingPosition();
					
					cameraUpdate(delta);
				}

				switchPause(true);
			}
			
			// The game-over animation runs only while the player is above one full viewport height
			// under the camera centre.
			if (lost && player.getY()>game.camera.position.y - game.camera.viewportHeight) {
				shakeTime += delta;
				// Alternates each frame between a random offset of up to 3 units from camPos and a
				// reset to camPos, for the first half second.
				if(game.camera.position.equals(camPos) && shakeTime < 0.5f) {
					game.camera.translate(random.nextFloat()*6 - 3, random.nextFloat()*6 - 3);//Calculates where the camera should be to make the effect of shaking.
				}
				else {
					game.camera.position.set(camPos);
				}
				
				// The player falls from rest at 5300 units per second squared, lose having zeroed
				// speed.
				speed.y-=5300f*delta;
				player.translate(0, speed.y*delta);
				moveTrail();
	            // Once the player has fallen out of view, the trail is parked far off to the left
	            // so it is not drawn.
	            if (player.getY()<game.camera.position.y - game.camera.viewportHeight){
	            	for (int i=0; i<5;i++) {
	            		trail.get(i).setPosition(-1000, 0);
	            	}
	            	game.camera.position.set(camPos);
	            }
	            
	            if(shakeTime >= 0.5f) {
					scoreGameOverImage.setVisible(true);
					currentScore.setVisible(true);
					bestScore.setVisible(true);
					Assets.moneyGameOverPanel.setVisible(true);
					shareButton.setVisible(true);
	            }
	       }
		   if (Gdx.input.isKeyJustPressed(Keys.ESCAPE) || Gdx.input.isKeyJustPressed(Keys.BACK)) {
	           game.setScreen(1);
		   }
		}
		
		game.camera.update();

		Gdx.gl.glClearColor(1, 1, 1, 1);
	    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

	    batch.setProjectionMatrix(game.stage.getCamera().combined);
	    game.batch.begin();
	    //HUD
		wallLeft.draw(batch, 1);
		wallRight.draw(batch, 1);
		// The floor is a world object but drawn with the stage projection, so its screen y is the
		// stage camera y minus the floor's offset below the game camera.
		batch.draw(floor.getTexture(), floor.getX(), game.stage.getCamera().position.y - (game.camera.position.y - floor.getY()));
		
	    //IN GAME
	    batch.setProjectionMatrix(game.camera.combined);
		for(Sprite s : trail) {
			s.draw(batch);
		}
		player.draw(batch);
		shield.draw(batch);
		
		for (Platform p : oldPlatforms){
			p.draw(batch);			
		}
		for (Platform p : platforms){
			p.draw(batch);			
		}
		// While paused, everything is dimmed and the tap hint blinks: it shows for the first half
		// of each one-second cycle.
		if (pause) {
			batch.setProjectionMatrix(game.stage.getCamera().combined);
			fadeImage.draw(batch, 1);

			tapBlinkTime += delta;
			if(tapBlinkTime < 0.5f) {
				tapImage.draw(batch, 1);
			}
			else if(tapBlinkTime > 1) {
				tapBlinkTime = 0;
			}
			
			// Restores the game projection; the batch projection is switched again at the next
			// frame's start.
			batch.setProjectionMatrix(game.camera.combined);
		}
		
	 batch.end();
	 
	 game.stage.draw();
	 
	}
	
	/**
	 * Follows the player's centre plus 50 vertically. Horizontally the camera is fixed at x 306
	 * when it shows the whole world width; otherwise it tracks the player, clamped so the view
	 * stays inside the world.
	 */
	void cameraUpdate(float delta) {
		float y = player.getY() + player.getHeight()/2;
		y += 50;

		if (game.camera.viewportWidth==Main.worldWidth) {
			game.camera.position.set(306, y, 0);
		}
		else {
			float x = player.getX() + player.getWidth()/2;
			if (x<game.camera.viewportWidth/2){
				game.camera.position.set(game.camera.viewportWidth/2, y, 0);
			}
			else if (x > (Main.worldWidth - game.camera.viewportWidth/2)){
				game.camera.position.set(Main.worldWidth - game.camera.viewportWidth/2, y, 0);				
			}
			else {
				game.camera.position.set(x, y, 0);
			}
		}

		// This local copy is taken after the position is set, so the field camPos used by the
		// game-over shake is not touched here.
		Vector3 camPos = new Vector3(game.camera.position);
		
		// After a platform hit, adds a jitter of up to 2 units in each axis for 0.25 seconds, then
		// restores the position and clears the flag.
		if(shake) {
			//camera shaking
			shakeTime += delta;
			if(game.camera.position.equals(camPos)) {
				game.camera.translate(random.nextFloat()*4 - 2, random.nextFloat()*4 - 2);//Calculates where the camera should be to make the effect of shaking.
			}
			else {
				game.camera.position.set(camPos);
			}
			
			if(shakeTime >= 0.25f) {
				game.camera.position.set(camPos);
				shake = false;
				shakeTime = 0;
			}
		}

	}

	/**
	 * Per running frame, this handles shield input and turning, the platform hit test and scoring,
	 * the floor check, velocity recovery, and movement of the player, shield, flying pieces and
	 * floor, in that order.
	 */
	void moving(float delta) {
		//rotation of the shield
		if(Gdx.input.isKeyJustPressed(Keys.LEFT) || 
		   Gdx.input.isKeyJustPressed(Keys.RIGHT) || 
		   (Gdx.input.justTouched() && !game.stage.isActor)) {
			
			// A non-zero getVersion, as on Android, picks the direction from the touched half of
			// the screen. A zero, as on desktop, picks left for the left mouse button or LEFT key
			// and right otherwise.
			if((Gdx.app.getVersion() != 0 && Gdx.input.getX() < Gdx.graphics.getWidth()/2) || 
			    Gdx.app.getVersion() == 0 && (Gdx.input.isButtonPressed(Buttons.LEFT) || Gdx.input.isKeyJustPressed(Keys.LEFT))) {
				//rotate left
				rotateSpeed = rotateCounter < -1 ? -rotateSpeedMax : rotateSpeedMax;
				
				// rotateCounter counts quarter turns still owed, positive to the left and negative
				// to the right. Another tap in the same direction queues one more; a tap the other
				// way drops one queued turn and keeps the spin. Only when the turn in progress is
				// the last one does it reverse: the queue resets to one and rotatedAngle shifts by
				// 90 so the shield stops back at the quarter it left. Example: at -40 a left tap
				// makes it 50, so it turns 38 more and snaps near its start.
				if(rotateCounter != -1)
					rotateCounter++;
				else {
					//change the direction
					rotateCounter = 1;
					// The shift makes rotatedAngle the angle still to travel, reaching 88 when the
					// shield is back near its starting quarter.
					rotatedAngle += 90;
				}
			}
			else {
				//rotate right
				rotateSpeed = rotateCounter > 1 ? rotateSpeedMax : -rotateSpeedMax;
				
				// Mirror of the left case with the signs swapped.
				if(rotateCounter != 1)
					rotateCounter--;
				else {
					//change the direction
					rotateCounter = -1;
					rotatedAngle -= 90;
				}
			}
			Assets.char_rotate_sound.play();
		}
		
		// At 1500 degrees per second and 60 frames per second, each frame turns 25 degrees, so the
		// fourth frame reaches 100 and triggers the snap.
		if(rotateSpeed != 0) {
			float rotation = rotateSpeed * delta;
			shield.rotate(rotation);
			
			rotatedAngle += rotation;

			// Stops at 88 rather than 90 so a frame that falls a little short still finishes the
			// quarter; the snap below absorbs any overshoot or shortfall.
			if(rotatedAngle <= -88 || rotatedAngle >= 88) {
				//stop the shield
				while(shield.getRotation() < 0) {
					shield.setRotation(shield.getRotation() + 360);
				}
				// Leaves 360 itself as is, which the snap then maps to 0.
				while(shield.getRotation() > 360) {
					shield.setRotation(shield.getRotation() - 360);
				}
				
				//snap to the nearest quarter turn
				float rot = shield.getRotation();
				// Example: a rotation of 100 lies in 45 to 135 and snaps to 90.
				if(rot > 315 || rot <= 45) {
					shield.setRotation(0);
				}
				if(rot > 45 && rot <= 135) {
					shield.setRotation(90);
				}
				if(rot > 135 && rot <= 225) {
					shield.setRotation(180);
				}
				if(rot > 225 && rot <= 315) {
					shield.setRotation(270);
				}
				
				// Each finished quarter uses one queued turn; spinning continues until the queue
				// reaches zero.
				rotatedAngle = 0;
				
				//get back the counter to zero
				if(rotateCounter > 0)
					rotateCounter--;
				else
					rotateCounter++;
				
				if(rotateCounter == 0)
					rotateSpeed = 0;
			}
		}
		
		//check collision
		if (isPixelCollide(0) || isPixelCollide(1)){
			// The cast applies before the division, so the snapped rotations 0, 90, 180 and 270
			// give 0 to 3, which must equal the block's pixmapId. A shield still turning always
			// counts as a miss.
			if(rotateSpeed == 0 && (int)shield.getRotation()/90 == platforms.get(0).pixmapId) {
				incScore();
				// The climb speed grows by 6.5 for scores 1 through 39, so it caps at 200 + 39 *
				// 6.5 = 453.5 per run.
				if (score < 40){
					playerSpeedVertical+=6.5f;
				}				
			}
			else {
				// Example: at speed 200, a miss gives -40. Recovery at 250 per second takes about
				// a second while the floor keeps rising, which is how misses lead to a loss.
				speed.y-=240;
				Assets.error_sound.play(1);
			}
			// Both halves are removed from the front and fly apart with mirrored velocities.
			oldPlatforms.add(platforms.get(0));
			oldPlatformsSpeed.add(new Vector2(-75, 350));
			platforms.removeIndex(0);
			oldPlatforms.add(platforms.get(0));
			oldPlatformsSpeed.add(new Vector2(75, 350));
			platforms.removeIndex(0);
			
			// Keeps at most three knocked-away lines by dropping the oldest pair from both
			// parallel arrays together.
			if (oldPlatforms.size>6) {
				oldPlatforms.removeIndex(0);
				oldPlatforms.removeIndex(0);
				oldPlatformsSpeed.removeIndex(0);
				oldPlatformsSpeed.removeIndex(0);
			}
			createPlatform();
			shake = true;
		}
		
		// Losing happens once the shield's y plus 10 drops below the floor's top edge.
		if (shield.getY()+10<floor.getY()+floor.getHeight()) {
			lose();
		}
		
		if (speed.y!=playerSpeedVertical) {
			// Snaps to the target once within 1 unit below it or anywhere above it; otherwise it
			// climbs by 250 per second.
			if (speed.y > playerSpeedVertical - 1) {
				speed.y = playerSpeedVertical;
			}
			else {
				speed.y += 250*delta;
			}
		}
		
		
		player.translate(0, speed.y*delta);
		shield.translate(0, speed.y*delta);
		
		for (int i=0; i<oldPlatforms.size;i++){
			Vector2 spd = oldPlatformsSpeed.get(i);
			oldPlatforms.get(i).translate(spd.x*delta, spd.y*delta);
			// Each flying piece falls under 500 units per second squared and spins away from the
			// centre, the right half clockwise.
			spd.y-=500*delta;
			if (spd.x>0) {
				oldPlatforms.get(i).rotate(-100*delta);
			}
			else {
				oldPlatforms.get(i).rotate(100*delta);
			}
		}
		// The floor always rises at the target speed, not the player's actual speed.
		floor.translate(0, playerSpeedVertical*delta);
		
		
	}

	/**
	 * Approximates the shield by the diamond joining the midpoints of its four edges and tests it
	 * pixel by pixel against the block mask at platformIndex. A new pixmap is made and disposed on
	 * every call.
	 */
	boolean isPixelCollide(int platformIndex){
		shieldVertices = shield.getVertices();
		float[] nx = new float[4]; float[] ny = new float[4];
		
		//midpoints of the shield's edges
		nx[0] = shieldVertices[SpriteBatch.X1]/2 + shieldVertices[SpriteBatch.X2]/2;
		nx[1] = shieldVertices[SpriteBatch.X2]/2 + shieldVertices[SpriteBatch.X3]/2;
		nx[2] = shieldVertices[SpriteBatch.X3]/2 + shieldVertices[SpriteBatch.X4]/2;
		nx[3] = shieldVertices[SpriteBatch.X4]/2 + shieldVertices[SpriteBatch.X1]/2;
		
		ny[0] = shieldVertices[SpriteBatch.Y1]/2 + shieldVertices[SpriteBatch.Y2]/2;
		ny[1] = shieldVertices[SpriteBatch.Y2]/2 + shieldVertices[SpriteBatch.Y3]/2;
		ny[2] = shieldVertices[SpriteBatch.Y3]/2 + shieldVertices[SpriteBatch.Y4]/2;
		ny[3] = shieldVertices[SpriteBatch.Y4]/2 + shieldVertices[SpriteBatch.Y1]/2;
		
		collisionPixmap = new Pixmap((int)shield.getBoundingRectangle().width, (int)shield.getBoundingRectangle().height, Format.RGBA8888);
        Blending oldBlending = Pixmap.getBlending();
        Pixmap.setBlending(Blending.None);
        Pixmap.setFilter(Filter.BiLinear);
		collisionPixmap.setColor(Color.rgba8888(0, 0, 0, 0.1f));
		
        // Pixmap rows grow downward, so each y is flipped against the bounding rectangle's height.
        // The two triangles, 0-1-2 and 0-3-2, together fill the diamond.
        collisionPixmap.fillTriangle((int) (nx[0] - shield.getBoundingRectangle().x), (int)(shield.getBoundingRectangle().height - ny[0] + shield.getBoundingRectangle().y), 
        (int) (nx[1] - shield.getBoundingRectangle().x), (int)(shield.getBoundingRectangle().height - ny[1] + shield.getBoundingRectangle().y), 
        (int) (nx[2] - shield.getBoundingRectangle().x), (int)(shield.getBoundingRectangle().height - ny[2] + shield.getBoundingRectangle().y));

        collisionPixmap.fillTriangle((int) (nx[0] - shield.getBoundingRectangle().x), (int)(shield.getBoundingRectangle().height - ny[0] + shield.getBoundingRectangle().y), 
                (int) (nx[3] - shield.getBoundingRectangle().x), (int)(shield.getBoundingRectangle().height - ny[3] + shield.getBoundingRectangle().y), 
                (int) (nx[2] - shield.getBoundingRectangle().x), (int)(shield.getBoundingRectangle().height - ny[2] + shield.getBoundingRectangle().y));
		
		// The global blending mode is restored only after both fills, which needed no blending to
		// write the low alpha exactly.
		Pixmap.setBlending(oldBlending);

		boolean collides = isPixelCollide(shield.getBoundingRectangle().x, shield.getBoundingRectangle().y, collisionPixmap, platforms.get(platformIndex).getX(), platforms.get(platformIndex).getY(), pixmaps.get(platforms.get(platformIndex).pixmapId));
		collisionPixmap.dispose();
		return collides;
	}	
	
	/**
	 * Works in world units on the overlap of the two rectangles, with right and top edges
	 * inclusive. Non-overlapping rectangles give a negative size, so no loop runs and the result
	 * is false.
	 */
	boolean isPixelCollide(float x1, float y1, Pixmap pix1, float x2, float y2, Pixmap pix2) {
	    float r1 = x1+pix1.getWidth()-1;
	    float t1 = y1+pix1.getHeight()-1;
	    float r2 = x2+pix2.getWidth()-1;
	    float t2 = y2+pix2.getHeight()-1;
	    
	    int xstart = (int) Math.max(x1, x2);
	    int ystart = (int) Math.max(y1, y2);
	    int xend = (int) Math.min(r1, r2);
	    int yend = (int) Math.min(t1, t2);
	    
	    int toty = yend - ystart;
	    int totx = xend - xstart;
	    
	    int nx,ny,nx1,ny1;
	    
	    // Skips a one-pixel margin on each side of the overlap. Example: a 60-wide shield at x 100
	    // and a block at x 130 overlap from 130 to 159, so x runs from 1 to 27.
	    for (float y=1; y < toty-1; y+=1) {
	        for (float x=1; x<totx-1; x+=1) {
	            // Converts the world offset into each pixmap's own coordinates, flipping y because
	            // pixmap rows grow downward.
	            ny = pix1.getHeight()-(ystart-(int)y1+(int)y);
	            ny1 = pix2.getHeight()-(ystart-(int)y2+(int)y);   
	            nx = xstart-(int)x1+(int)x;
	            nx1 = xstart-(int)x2+(int)x;
	            
	            try {
	            	// In RGBA8888 the low byte is alpha, so any non-transparent pixel in both
	            	// images counts as a hit. This includes the shield mask's faint 0.1 alpha
	            	// fill.
	            	if(((pix1.getPixel(nx, ny) & 0x000000ff) != 0) && ((pix2.getPixel(nx1, ny1) & 0x000000ff) != 0)) {
	            		//collide
	            		return true;
	            	}
				} catch (Exception e) {
					// A failing pixel read is printed and skipped, not counted as a hit.
					e.printStackTrace();
				}
	                       
	        }    
	    }    
	    return false;
	}
	
	void checkBorderCollisions(){
		// Losing happens only when the player's bounding box is entirely past the left or right
		// edge of the world.
		if (player.getBoundingRectangle().x<-player.getBoundingRectangle().getWidth() || player.getBoundingRectangle().x>Main.worldWidth){
			lose();
		}		
	}
	
	/**
	 * Ends the run: it may trigger an ad, pays money, updates the stored best score and saves.
	 * Freezing camPos and zeroing speed here sets up the fall and shake that render plays next.
	 */
	void lose(){
		Assets.death_sound.play();
		lost = true;
		
		if(game.stats.incDeathCounter(gameModeID, 2) == 0) {
			// The one-second timer with id -1 also blocks button actions for that time, because
			// orderAction only queues when nothing is pending.
			actionID = -1; //show ads
			timeLeft = 1;
			
			//ad was not shown
			if(!Main.resolver.showAd()) {
				game.stats.decDeathCounter(gameModeID);
			}
		}
		
		switchPause(true);
		camPos = new Vector3(game.camera.position);
		speed = new Vector2(0, 0);
		tapBlinkTime = 0;
		
		//show score
		currentScore.setText(score + "");
		currentScore.pack();
		
		int money;
		if(score >= 20) {
			// Integer division pays one coin per full 9 points above 20. For example, 47 gives 27
			// / 9 = 3 and 28 gives 0.
			money = (score - 20)/9;
		}
		else {
			money = 0;
		}
		
		game.stats.addMoney(money);
		((Label)Assets.moneyGameOverPanel.getChildren().get(0)).setText(money + "");
		Assets.moneyGameOverPanel.pack();
		
		if(score > game.stats.getScore(gameModeID)) {
			game.stats.setScore(gameModeID, score);
			bestScore.setText(score + "");
			// Only a new best is submitted online, under the survival board.
			Main.resolver.submitScore(score, "survival");
		}
		game.saveGame();
		bestScore.pack();
	}
	
	
	private void incScore() {
		score++;
		((Label)scoreTable.getChildren().get(0)).setText(score + "");
		Assets.block_destruct_sound.play(0.85f);
	}
	
	
	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {
		// Clearing first leaves this screen's actors as the only ones on the shared stage.
		game.stage.clear();
        for (Actor a : actorsArray){
        	game.stage.addActor(a);
        }
	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {
		// Pauses the game logic as well as the music; resume restarts only the music, so the
		// player taps to continue.
		switchPause(true);
        if (game.stats.musicOn) Assets.music.pause();
	}

	@Override
	public void resume() {
        if (game.stats.musicOn) Assets.music.play();
	}

	@Override
	public void dispose() {
		
	}
	
	/**
	 * Also swaps pauseButton and exitButton, which share one spot, so exactly one of them is
	 * visible.
	 */
	private void switchPause(boolean boPause) {
		pause = boPause;
		pauseButton.setVisible(!pause);
		exitButton.setVisible(pause);
	}

	private void orderAction(int aID) {
		// A request is ignored while another is pending, so repeated clicks within 0.2 seconds run
		// only the first.
		if(timeLeft <= 0) {
			timeLeft = 0.2f;
			actionID = aID;
		}
	}
	
	/**
	 * Ids without a case, such as the -1 set in lose, do nothing but clear the slot.
	 */
	private void doAction(){
		switch (actionID) {
		case 1: //share
			Main.resolver.shareGame(score, "SURVIVAL mode", 1);
			break;
		case 2: //pause
			switchPause(true);
			tapBlinkTime = 0;
			break;
		case 3: //back (only if pause)
			game.setScreen(1);
			break;
		}
		
		// Clearing both fields lets orderAction accept the next request.
		timeLeft = 0;
		actionID = 0;
	}
}
