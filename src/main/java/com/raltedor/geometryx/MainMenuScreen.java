/*
 * Shows the main menu and turns its button clicks into delayed actions. The constructor builds the
 * actors once, and show re-adds them to the stage shared with the other screens. Each click calls
 * orderAction, which records an action id and starts a 0.2 s countdown. render counts it down, and
 * then doAction switches screens, exits, toggles music or calls the platform resolver before
 * clearing the pending state. The constructor also places the shared diamond and money label,
 * which the character screen reuses without moving.
 */
package com.raltedor.geometryx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

public class MainMenuScreen implements Screen {

	private final Main game;
	
	private Array<Actor> actorsArray;
	ImageButton playButton, ratingsButton, shopButton, exitButton, soundButton, soundButton2, rateButton, removeAdsButton, moreGamesButton;
	Image gameName;
	private float timeLeft;
	private int actionID;

	public MainMenuScreen(final Main game) {
		this.game = game;
		
		actorsArray = new Array<Actor>();
		
		gameName = new Image(Assets.gameName);
		// The title is centered horizontally, 160 units above the middle of the viewport.
		gameName.setPosition(this.game.stage.getCamera().viewportWidth / 2 - gameName.getWidth() / 2, this.game.stage.getCamera().viewportHeight / 2 + 160);
		actorsArray.add(gameName);
				
		playButton = new ImageButton(Assets.play_btn, Assets.play_btn2);
		playButton.setPosition(this.game.stage.getCamera().viewportWidth / 2 - playButton.getWidth() / 2, this.game.stage.getCamera().viewportHeight / 2 - playButton.getHeight() / 2);
		playButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Assets.btn_click.play(0.5f);
				orderAction(1);
			}
		});
		actorsArray.add(playButton);
		
		ratingsButton = new ImageButton(Assets.rating_btn, Assets.rating_btn2);
		// Ratings, shop and exit are placed from their neighbours' sizes: ratings below-left of
		// play, shop one ratings-width right of play's left edge, exit below-left of shop.
		// Changing one drawable's size therefore shifts the buttons placed from it.
		ratingsButton.setPosition(playButton.getX() - ratingsButton.getWidth(), playButton.getY() - ratingsButton.getHeight());
		ratingsButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Assets.btn_click.play(0.5f);
				orderAction(2);				
			}
		});
		actorsArray.add(ratingsButton);
		
		shopButton = new ImageButton(Assets.shop_btn, Assets.shop_btn2);
		shopButton.setPosition(ratingsButton.getX() + 2 * ratingsButton.getWidth(), ratingsButton.getY());
		shopButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Assets.btn_click.play(0.5f);
				orderAction(3);				
			}
		});
		actorsArray.add(shopButton);
		
		exitButton = new ImageButton(Assets.exit_btn, Assets.exit_btn2);
		exitButton.setPosition(shopButton.getX() - exitButton.getWidth(), shopButton.getY() - exitButton.getHeight());
		exitButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Assets.btn_click.play(0.5f);
				orderAction(4);
			}
		});
		actorsArray.add(exitButton);
		
		soundButton = new ImageButton(Assets.sound_btn, Assets.sound_btn2);
		soundButton.setPosition(this.game.stage.getCamera().viewportWidth - soundButton.getWidth() - 32, this.game.stage.getCamera().viewportHeight - soundButton.getHeight() - 32);
		// Neither sound button plays the click sound.
		soundButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				orderAction(5);
			}
		});
		actorsArray.add(soundButton);
		
		soundButton2 = new ImageButton(Assets.sound_btn3, Assets.sound_btn4);
		// soundButton2 sits exactly over soundButton; soundButton is shown while music is on and
		// soundButton2 otherwise.
		soundButton2.setPosition(this.game.stage.getCamera().viewportWidth - soundButton.getWidth() - 32, this.game.stage.getCamera().viewportHeight - soundButton.getHeight() - 32);
		soundButton2.addListener(new ClickListener() {
			@Override 
			public void clicked(InputEvent event, float x, float y) {
				orderAction(5);
			}
		});
		if (game.stats.musicOn) {
			soundButton2.setVisible(false);
		} else
			soundButton.setVisible(false);
		actorsArray.add(soundButton2);
		
		rateButton = new ImageButton(Assets.rate_btn, Assets.rate_btn2);
		// The top row runs right to left from the sound button with 32-unit gaps: rate, more
		// games, remove ads.
		rateButton.setPosition(soundButton.getX() - 32 - rateButton.getWidth(), soundButton.getY());
		rateButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Assets.btn_click.play(0.5f);
				orderAction(6);
			}
		});
		actorsArray.add(rateButton);
		
		moreGamesButton = new ImageButton(Assets.moreGames_btn, Assets.moreGames_btn2);
		moreGamesButton.setPosition(rateButton.getX() - 32 - moreGamesButton.getWidth(), rateButton.getY());
		moreGamesButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Assets.btn_click.play(0.5f);
				orderAction(7);
			}
		});
		actorsArray.add(moreGamesButton);
		
		removeAdsButton = new ImageButton(Assets.remove_ads_btn, Assets.remove_ads_btn2);
		removeAdsButton.setPosition(moreGamesButton.getX() - 32 - removeAdsButton.getWidth(), rateButton.getY());
		removeAdsButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Assets.btn_click.play(0.5f);
				orderAction(8);
			}
		});
		actorsArray.add(removeAdsButton);
		// The diamond and money label are shared asset actors; the positions set here are also
		// where the character screen shows them.
		Assets.diamond.setPosition(32, soundButton.getY() + soundButton.getHeight() / 2 - Assets.diamond.getHeight() / 2);
		actorsArray.add(Assets.diamond);

		Assets.moneyLabel.setStyle(Assets.fontSmallLabelStyle);
		Assets.moneyLabel.setPosition(Assets.diamond.getRight() + 13, Assets.diamond.getY() + Assets.diamond.getHeight() / 2 - Assets.moneyLabel.getHeight() / 2);
		actorsArray.add(Assets.moneyLabel);
	}

	@Override
	public void render(float delta) {
		// A pending action is counted down before the stage acts and fires on the frame its time
		// reaches zero or below.
		if(actionID != 0 && timeLeft > 0) {
			timeLeft -= delta;
			if(timeLeft <= 0)
				doAction();
		}
		game.stage.act(delta);
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		game.stage.draw();

		if (Gdx.input.isKeyJustPressed(Keys.ESCAPE) || Gdx.input.isKeyJustPressed(Keys.BACK)) {
			// Escape or back quits immediately, bypassing the delay.
			Gdx.app.exit();
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		game.stage.clear();
		
		for (Actor actor : actorsArray) {
			game.stage.addActor(actor);
		}
		
		// The balance text is refreshed on each showing, since purchases on the character screen
		// change it.
		Assets.moneyLabel.setText(game.stats.getMoney() + "");
		
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
		if(game.stats.musicOn)
			Assets.music.pause();
	}

	@Override
	public void resume() {
		if(game.stats.musicOn)
			Assets.music.play();
	}

	@Override
	public void dispose() {
	}	
	
	/**
	 * A click while an action is pending is ignored; the first click's id runs 0.2 s later.
	 */
	private void orderAction(int id){
		if(timeLeft <= 0){
			timeLeft = 0.2f;
			actionID = id;
		}
	}
	
	/**
	 * Ids: 1 level menu, 2 leaderboard, 3 character screen, 4 exit, 5 music toggle, 6 rating, 7
	 * more games, 8 remove ads; other ids do nothing.
	 */
	private void doAction() {
		switch (actionID) {
		case 1:
			game.setScreen(1);			
			break;
		case 2:
			Main.resolver.getLeaderboard();				
			break;
		case 3:
			game.setScreen(5);				
			break;
		case 4:
			Gdx.app.exit();				
			break;
		case 5:
			if (game.stats.musicOn)
				Assets.music.pause();
			else
				game.startMusic();

			// Visibility is set from the old musicOn before it is flipped: with music on,
			// soundButton hides and soundButton2 shows, and then musicOn becomes false.
			soundButton.setVisible(!game.stats.musicOn);
			soundButton2.setVisible(game.stats.musicOn);
			game.stats.musicOn = !game.stats.musicOn;			
			break;
		case 6:
			Main.resolver.rateGame();
			break;
		case 7:
			Main.resolver.tryNewGame();
			break;
		case 8:
			Main.resolver.removeAds();
			break;
		default:
			break;
		}
		// Clearing the pending state lets orderAction accept the next click.
		timeLeft = 0;
		actionID = 0;
	}

}
