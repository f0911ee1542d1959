/*
 * Builds a game-mode menu: a centred title image, three mode buttons stacked below it, a back
 * button in the top-right corner, and the shared diamond and money actors, all kept in actorsArray
 * and put on the shared game stage each time the screen is shown. A click plays a sound and calls
 * orderAction, which stores a button id and starts a 0.2 second countdown. Render counts that down
 * and then calls doAction, which switches screen by id and clears the pending state. Escape or
 * Back skips the delay and goes straight to screen 0.
 */
package com.raltedor.geometryx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

/**
 * Select game screen - choose the game mode
 */
public class SelectGameScreen implements Screen {

    private final Main game;

    //Stage item lists
    private Array<Actor> actorsArray;
    //Buttons
    ImageButton playStairsButton;
    ImageButton playAbyssButton;
    ImageButton playSurvivalButton;
    ImageButton play4Button;
    ImageButton backButton;

    Image menuLabel;

    /**
     * Together with actionID this forms the pending switch: an id of 0 means nothing is pending,
     * and a positive timeLeft means a switch is still counting down.
     */
    private float timeLeft;
    private int actionID; //to hold pressed button ID

    public SelectGameScreen(final Main game) {
        this.game = game;
        actorsArray =  new Array<>();

        //Create menu title
        menuLabel = new Image(Assets.menuLabel);
        // Centres the title horizontally and puts its bottom edge 224 units below the viewport
        // top, e.g. a 480-wide viewport and a 200-wide label give x = 240 - 100 = 140.
        menuLabel.setPosition(game.stage.getCamera().viewportWidth / 2 - menuLabel.getWidth() / 2, game.stage.getCamera().viewportHeight - 224);
        actorsArray.add(menuLabel);

        //Create play button
        playStairsButton = new ImageButton(Assets.stairs_btn, Assets.stairs_btn2);
        // The first mode button sits 48 units below the title's bottom edge; the next two are
        // spaced 32 units apart, each step using the stairs button's height.
        playStairsButton.setPosition(menuLabel.getX(), menuLabel.getY() - 48 - playStairsButton.getHeight());
        playStairsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Assets.btn_click.play(0.5f);
                orderAction(1);
            }
        });
        actorsArray.add(playStairsButton);

        //Create play button
        playAbyssButton = new ImageButton(Assets.abyss_btn, Assets.abyss_btn2);
        playAbyssButton.setPosition(menuLabel.getX(), playStairsButton.getY() - 32 - playStairsButton.getHeight());
        playAbyssButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Assets.btn_click.play(0.5f);
                orderAction(2);
            }
        });
        actorsArray.add(playAbyssButton);

        //Create play button
        playSurvivalButton = new ImageButton(Assets.surv_btn, Assets.surv_btn2);
        playSurvivalButton.setPosition(menuLabel.getX(), playAbyssButton.getY() - 32 - playStairsButton.getHeight());
        playSurvivalButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Assets.btn_click.play(0.5f);
                orderAction(3);
            }
        });
        actorsArray.add(playSurvivalButton);

        //Back button
        backButton = new ImageButton(Assets.back_btn, Assets.back_btn2);
        // Places the button with a 32 unit margin from the right and top edges of the viewport.
        backButton.setPosition(game.stage.getCamera().viewportWidth - backButton.getWidth() - 32, game.stage.getCamera().viewportHeight - backButton.getHeight() - 32);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Assets.btn_click.play(0.5f);
                orderAction(4);
            }
        });
        actorsArray.add(backButton);

        //Add diamond and diamond counter
        actorsArray.add(Assets.diamond);
        actorsArray.add(Assets.moneyLabel);
    }

    @Override
    public void render(float delta) {

        //Check for delayed buttons
        if(actionID != 0 && timeLeft > 0)
        {
            // Frame time is subtracted only while an action is pending, so an idle screen never
            // calls doAction.
            timeLeft-=delta;

            if(timeLeft<=0)
            {
                doAction();
            }
        }

        game.stage.act(delta);

        Gdx.gl.glClearColor(1,1,1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        game.stage.draw();

        if(Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE) || Gdx.input.isKeyJustPressed(Input.Keys.BACK))
        {
           game.setScreen(0);
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {
        // The stage belongs to the game and is shared across screens, so the previous screen's
        // actors are removed before this screen's actors are added.
        game.stage.clear();

        for (Actor a: actorsArray) {
            game.stage.addActor(a);
        }

        //Set the money counter here
        Assets.moneyLabel.setText("" + game.stats.getMoney());
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {
        // Music is paused or resumed only when the musicOn setting is enabled.
        if(game.stats.musicOn) Assets.music.pause();
    }

    @Override
    public void resume() {
        if(game.stats.musicOn) Assets.music.play();
    }

    @Override
    public void dispose() {



    }

    private void orderAction(int id)
    {
        // Clicks are ignored while a switch is counting down, so a second tap within 0.2 seconds
        // cannot replace the first id.
        if(timeLeft<=0)
        {
            timeLeft = 0.2f;
            actionID = id;
        }
    }

    private void doAction()
    {
        // Ids 1 to 3 open screens 2 to 4 and id 4 returns to screen 0; any other id only resets
        // the state.
        switch (actionID) //Will switch the screen based on ID
        {
            case 1:
                game.setScreen(2);
                break;
            case 2:
                game.setScreen(3);
            break;
            case 3:
                game.setScreen(4);
                break;
            case 4:
                game.setScreen(0);
                break;
        }

        // Cleared after the switch because this screen object is reused, so the next show starts
        // with no pending action.
        timeLeft = 0;
        actionID = 0;
    }
}
