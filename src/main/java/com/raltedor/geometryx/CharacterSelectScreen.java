/*
 * Shows the playable characters as a horizontal carousel in which the player browses, buys and
 * selects a character. The constructor builds the actors once; show re-adds them to the shared
 * stage, rebuilds the slot-to-character map ordered by price, and lines the sprites up around the
 * selected one. Arrow clicks move charID, a display slot, and render slides the whole sprite row
 * until the character in that slot is centered. Pick, buy and back clicks go through orderAction
 * and run in doAction 0.2 s later, after which refreshButtons updates which button variant and
 * price are shown.
 */
package com.raltedor.geometryx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntIntMap;
import com.raltedor.geometryx.utils.Stats;

public class CharacterSelectScreen implements Screen {

	private final Main game;

	private Array<Actor> actorsArray;
	private ImageButton pickButton,pickButton2, leftButton, rightButton, buyButton, buyButton2, backButton;
	private Image charPanel;
	private Sprite[] chars;
	private float speed;
	private float charXPosition;
	/**
	 * Display slot of the carousel, not a character index; translate it through charactersMap
	 * before using it with chars or stats. The arrow handlers keep it within 0..chars.length-1.
	 */
	private int charID;
	private Label price;
	/**
	 * Maps a display slot (charID) to an index into chars and the stats; slot 0 always holds
	 * character 0, and lookups of a slot the map lacks fall back to character 0.
	 */
	private IntIntMap charactersMap;
	
	private float timeLeft;
	private int actionID;
	private int actionCharID;
	
	public CharacterSelectScreen(final Main game) {

		this.game = game;

		actorsArray = new Array<Actor>();

		charPanel = Assets.charPanel;
		charPanel.setPosition(0, this.game.stage.getCamera().viewportHeight / 2 + 110);
		actorsArray.add(charPanel);
		
		pickButton = new ImageButton(Assets.select_char_btn, Assets.select_char_btn2);
		pickButton.setPosition(this.game.stage.getCamera().viewportWidth / 2 - pickButton.getWidth() / 2, this.game.stage.getCamera().viewportHeight / 2 - pickButton.getHeight() / 2);
		pickButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Assets.btn_click.play(0.5f);
				orderAction(2);	
				
			}
		});
		actorsArray.add(pickButton);
		// The clickable pick button and its inert twin pickButton2 share one position, and
		// refreshButtons keeps just one of them visible; buyButton and buyButton2 work the same
		// way.
		pickButton.setVisible(false);
		
		pickButton2 = new ImageButton(Assets.select_char_btn3);
		pickButton2.setPosition(pickButton.getX(), pickButton.getY());
		actorsArray.add(pickButton2);

		leftButton = new ImageButton(Assets.select_left_btn, Assets.select_left_btn2);
		leftButton.setPosition(pickButton.getX() - leftButton.getWidth(), pickButton.getY() - leftButton.getHeight());
		leftButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Assets.btn_click.play(0.5f);
				if(charID > 0)
					charID--;
				refreshButtons();
			}
		});
		actorsArray.add(leftButton);

		rightButton = new ImageButton(Assets.select_right_btn, Assets.select_right_btn2);
		rightButton.setPosition(pickButton.getX() + pickButton.getWidth(), leftButton.getY());
		rightButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Assets.btn_click.play(0.5f);
				if(charID < chars.length - 1)
					charID++;
				refreshButtons();
			}
		});
		actorsArray.add(rightButton);
		
		buyButton = new ImageButton(Assets.buy_btn, Assets.buy_btn2);
		buyButton.setPosition(pickButton.getX(), leftButton.getY() - buyButton.getHeight());
		buyButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Assets.btn_click.play(0.5f);
				orderAction(5);
			}
		});
		actorsArray.add(buyButton);
		buyButton.setVisible(false);
		
		buyButton2 = new ImageButton(Assets.buy_btn3);
		buyButton2.setPosition(buyButton.getX(), buyButton.getY());
		actorsArray.add(buyButton2);

		backButton = new ImageButton(Assets.back_btn, Assets.back_btn2);
		backButton.setPosition(this.game.stage.getCamera().viewportWidth - backButton.getWidth() - 32, this.game.stage.getCamera().viewportHeight - backButton.getHeight() - 32);
		backButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Assets.btn_click.play(0.5f);
				orderAction(1);
			}
		});
		actorsArray.add(backButton);

		// The diamond and money label are shared asset actors and are not positioned here, so they
		// keep the place MainMenuScreen's constructor gives them; Main builds that screen first.
		actorsArray.add(Assets.diamond);
		actorsArray.add(Assets.moneyLabel);
		
		chars = Assets.playerSprite;
		// The x at which a sprite is horizontally centered in the viewport; the width of chars[0]
		// is used for every sprite.
		charXPosition = this.game.stage.getCamera().viewportWidth / 2 - chars[0].getWidth() / 2;

		charactersMap = new IntIntMap();
		
		price = new Label("", Assets.skin);
		price.setStyle(Assets.fontSmallLabelStyle);
		actorsArray.add(price);
		
		speed = 600f;
	}

	@Override
	public void render(float delta) {
		game.stage.act(delta);
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// Counts down a pending click; doAction fires on the frame where the remainder reaches
		// zero or below.
		if(actionID != 0 && timeLeft > 0) {
			timeLeft -= delta;
			if(timeLeft <= 0)
				doAction();
		}
		
		// slide the whole row until the selected character is centered
		if(chars[charactersMap.get(charID, 0)].getX() != charXPosition) {
			// The step is the remaining distance clamped to speed*delta: with 25 units left and
			// delta 1/60 the row moves 10; once less than one step remains, it moves the exact
			// rest and the check above stops.
			float d = charXPosition - chars[charactersMap.get(charID, 0)].getX();
			if(Math.abs(d) > speed * delta)
				d = Math.signum(d) * speed * delta;
			// Every sprite moves by the same step, so the spacing set in show is kept.
			for(Sprite sprite: chars) sprite.translateX(d);
		}
			
		game.batch.setProjectionMatrix(game.stage.getCamera().combined);
		game.batch.begin();
		for (Sprite sprite : chars) {sprite.draw(game.batch);}
		// Markers use i as a character index, matching stats, so each marker follows its owned
		// sprite whichever slot it is in.
		for (int i = 0; i < chars.length; i++)
			if(game.stats.getCharacter(i))
				game.batch.draw(Assets.obtainMarker, chars[i].getX() + chars[i].getWidth() - Assets.obtainMarker.getWidth() / 2, chars[i].getY() + chars[i].getHeight() - Assets.obtainMarker.getHeight() / 2);
		game.batch.end();

		game.stage.draw();

		// The keyboard or back key returns to the main menu at once, without the click delay.
		if (Gdx.input.isKeyJustPressed(Keys.ESCAPE) || Gdx.input.isKeyJustPressed(Keys.BACK)) {
			game.setScreen(0);
		}
	}
	
	/**
	 * Picking is enabled only for an owned character that is not already selected; buying only for
	 * one not owned, in which case its price is shown centered on the camera just above the panel.
	 */
	private void refreshButtons() {
		if(game.stats.getCharacter(charactersMap.get(charID, 0)) && charactersMap.get(charID, 0) != game.stats.getSelectedCharID()){
			pickButton.setVisible(true);
			pickButton2.setVisible(false);
		}else{
			pickButton.setVisible(false);
			pickButton2.setVisible(true);
		}
		
		if(game.stats.getCharacter(charactersMap.get(charID, 0))){
			buyButton.setVisible(false);
			buyButton2.setVisible(true);
			price.setVisible(false);
		}else{
			buyButton.setVisible(true);
			buyButton2.setVisible(false);				
			price.setText(game.stats.getPricelist(charactersMap.get(charID, 0))+"");
			price.setVisible(true);
			price.pack();
			price.setPosition(game.stage.getCamera().position.x - price.getWidth() / 2, charPanel.getTop() + 5);
		}		
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		// The stage is shared by all screens, so it is emptied before this screen's actors are
		// added.
		game.stage.clear();

		for (Actor actor : actorsArray) {
			game.stage.addActor(actor);
		}
		
		// order characters by price: display slot -> character index
		charactersMap.put(0, 0);
		int counter = 1; 
		for(int i = 0; i < game.stats.getPrices().length; i++){
			for(int j = 1; j < Stats.characterCounter; j++){
				if(game.stats.getPricelist(j) == game.stats.getPrices()[i]){
					charactersMap.put(counter, j);
					counter++;
				}
			}
		}
		
		// Starts on the slot holding the selected character; findKey returns slot 0 if no slot
		// holds it.
		charID = charactersMap.findKey(game.stats.getSelectedCharID(), 0);
		for (int i = 0; i < chars.length; i++) {
			chars[charactersMap.get(i, 0)].setRotation(0f);
			// Slot i is placed (i - charID) steps of width + 90.5 from center, so the selected one
			// starts centered and render has nothing to slide; with width 100 and charID 2, slot 0
			// sits 381 units left of center.
			chars[charactersMap.get(i, 0)].setPosition(charXPosition + (i - charID) * (90.5f + chars[0].getWidth()), charPanel.getY() + 57);
		
		}
		Assets.moneyLabel.setText(game.stats.getMoney() + "");

		refreshButtons();
	}

	@Override
	public void hide() {
		// Saves purchases and the selection whenever this screen is left.
		game.saveGame();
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
	 * While an action is pending, further clicks are ignored. doAction clears the pending state
	 * when the 0.2 s delay runs out. The character shown at the click is the one picked or bought,
	 * even if the arrows move the carousel during the delay.
	 */
	private void orderAction(int id){
		if(timeLeft <= 0){
			timeLeft = 0.2f;
			actionID = id;
			actionCharID = charactersMap.get(charID, 0);
		}
	}
	
	/**
	 * Runs the ordered action on actionCharID: 1 returns to the main menu, 2 selects the
	 * character, and 5 buys it only if the balance covers its price, doing nothing otherwise.
	 */
	private void doAction() {
		switch (actionID) {
		case 1:
			game.setScreen(0);
			break;
		case 2:
			game.stats.setSelectedCharID(actionCharID);
			refreshButtons();
			break;
		case 5:
			if (game.stats.getMoney() >= game.stats.getPricelist(actionCharID)) {
				game.stats.addMoney(-game.stats.getPricelist(actionCharID));
				Assets.moneyLabel.setText(game.stats.getMoney() + "");
				game.stats.setCharacter(actionCharID);
				refreshButtons();
			}
			break;
		default:
			break;
		}
		// Clearing both lets orderAction accept the next click, including after a refused
		// purchase.
		timeLeft = 0;
		actionID = 0;
	}
}
