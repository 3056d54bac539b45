/*
 * Builds the end-of-run results panel as a scene2d Stage: current score, best score and coin total
 * over a background image, with HOME and RESTART buttons below. Nothing is drawn until GameOver()
 * sets the update flag, after which each Update() call draws the stage. GameOver() also takes
 * input, stores a new high score and credits coins for the run. Restart() and Home() clear the
 * flag and hand control to the game's gameScreen or homeScreen.
 */
package com.obdavo.moto.bike.racing.Screens;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.obdavo.moto.bike.racing.Components.PlayerComponent;
import com.obdavo.moto.bike.racing.GameMaster;
import com.obdavo.moto.bike.racing.Main.AssetLoader;
import com.obdavo.moto.bike.racing.Systems.RenderingSystem;

public class GameOverScreen implements Disposable{
	/**
	 * Gate for Update(): false from construction until GameOver(), and false again after Restart()
	 * or Home().
	 */
	boolean update = false;
	GameMaster game;
	Entity player;
	int screenWidth;
	int screenHeight;
	public Stage stage;
	RenderingSystem renderingSystem;
	private Label coinsLabel;
	private Label coins;
	private Label cuScoreLabel;
	private Label cuScore;
	private Label prScoreLabel;
	private Label prScore;
	public GameOverScreen(GameMaster game, Entity player,
			RenderingSystem renderingSystem) {
		this.game = game;
		this.player = player;
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();
		// The viewport's world size is the screen's pixel size read at construction, so every size
		// and pad below is in those pixels; the game's camera and batch are reused, not created
		// here.
		stage = new Stage(new FitViewport(screenWidth, screenHeight,
				game.camera),game.batch);
		this.renderingSystem = renderingSystem;
		// The skin holds only atlas regions, so each getDrawable name must match a region in
		// AssetLoader.atlas.
		Skin skin = new Skin();
		skin.addRegions(AssetLoader.atlas);
		TextButton.TextButtonStyle basicStyle = new TextButton.TextButtonStyle();
		basicStyle.up = skin.getDrawable("BasicButtonNormal");
		basicStyle.down = skin.getDrawable("BasicButtonPressed");
		basicStyle.font  = AssetLoader.font;
		TextButton.TextButtonStyle greenStyle = new TextButton.TextButtonStyle();
		greenStyle.up = skin.getDrawable("GreenButtonNormal");
		greenStyle.down = skin.getDrawable("GreenButtonPressed");
		greenStyle.font  = AssetLoader.font;
		Image tImage = new Image(skin,"HudScore");
		TextButton homeButton = new TextButton("HOME", basicStyle);
		homeButton.addListener(new ClickListener() {

			// Returning true makes this listener receive the matching touchUp; without it the
			// button would never act. Because touchUp is overridden, the action runs on any
			// release that follows a press on the button.
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if(AssetLoader.getSounds()){
					AssetLoader.click.play();
				}
				Home();
			}

		});
		homeButton.getLabel().setFontScale(game.dp*0.2f);
		TextButton restartButton = new TextButton("RESTART", greenStyle);
		restartButton.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if(AssetLoader.getSounds()){
					AssetLoader.click.play();
				}
				Restart();
			}

		});
		restartButton.getLabel().setFontScale(game.dp*0.2f);
		coinsLabel = new Label("TOTAL COINS : ", new Label.LabelStyle(AssetLoader.font,Color.CYAN));
		// These starting numbers are replaced by GameOver() before the stage is first drawn, since
		// Update() draws nothing until then.
		coins = new Label(String.format("%03d",1000), new Label.LabelStyle(AssetLoader.font,Color.YELLOW));
		coinsLabel.setFontScale(game.dp*0.3f);
		coins.setFontScale(game.dp*0.3f);
		cuScoreLabel = new Label("SCORE : ", new Label.LabelStyle(AssetLoader.font,Color.CYAN));
		cuScore = new Label(String.format("%06d",1000), new Label.LabelStyle(AssetLoader.font,Color.YELLOW));
		cuScoreLabel.setFontScale(game.dp*0.3f);
		cuScore.setFontScale(game.dp*0.3f);
		prScoreLabel = new Label("BEST SCORE : ", new Label.LabelStyle(AssetLoader.font,Color.CYAN));
		prScore = new Label(String.format("%06d",2000), new Label.LabelStyle(AssetLoader.font,Color.YELLOW));
		prScoreLabel.setFontScale(game.dp*0.3f);
		prScore.setFontScale(game.dp*0.3f);
		Table table = new Table();
		table.center();
		table.setFillParent(true);
		
		// The Stack overlays its children in the order added: iTable with the HudScore image
		// underneath, tTable with the text on top.
		Stack stack = new Stack();
		table.add(stack).expand().center();
		
		Table iTable = new Table();
		Table tTable = new Table();
		Table t1Table = new Table();
		Table t2Table = new Table();
		stack.add(iTable);
		stack.add(tTable);
		
		// Two half-screen columns meet at the centre: labels align right in the left one and
		// values align left in the right one, so each label sits beside its value. On an 800x480
		// screen each column is 400x240.
		tTable.add(t1Table).size(screenWidth/2,screenHeight/2).expand().right();
		tTable.add(t2Table).size(screenWidth/2,screenHeight/2).expand().left();
		
		// The image is 1.2 times the screen width, e.g. 960 px on an 800 px screen.
		// screenHeight/100 is integer division, so a 480 px height gives 4 px padding.
		iTable.add(tImage).size(screenWidth*1.2f,screenHeight/2).pad(screenHeight/100).expand().center();
		// Each expanded row takes a third of the column; bottom on the first row and top on the
		// last pull the three lines toward the middle.
		t1Table.add(cuScoreLabel).pad(screenHeight/100).expand().right().bottom();
		t1Table.row();
		t1Table.add(prScoreLabel).pad(screenHeight/100).expand().right();
		t1Table.row();
		t1Table.add(coinsLabel).pad(screenHeight/100).expand().right().top();
		t2Table.add(cuScore).pad(screenHeight/100).expand().left().bottom();
		t2Table.row();
		t2Table.add(prScore).pad(screenHeight/100).expand().left();
		t2Table.row();
		t2Table.add(coins).pad(screenHeight/100).expand().left().top();
		
		table.row();
		Table bTable = new Table();
		table.add(bTable).expand().top();
		// Each button is a quarter of the width by a twentieth of it, e.g. 200x40 on 800 px;
		// padRight of screenHeight/4 (120 on 480 px) separates HOME from RESTART.
		bTable.add(homeButton).size(screenWidth/4, screenWidth/20).pad(screenHeight/100).padRight(screenHeight/4).expand().top();
		bTable.add(restartButton).size(screenWidth/4, screenWidth/20).pad(screenHeight/100).expand().top();
		stage.addActor(table);
	}

	public void Update() {
		if (update)
			stage.draw();
	}

	public void GameOver() {
		update = true;
		Gdx.input.setInputProcessor(stage);
		game.currentScreen = 4;
		game.stateManager.SetGameState(4);
		// The mask spans the full width and leaves a tenth of the height at each end: for a 480 px
		// height the values are 48 and 384.
		renderingSystem.SetMask(true, 0, screenHeight / 10, screenWidth,
				screenHeight - screenHeight / 5);
		// The score is the run's total distance rounded to the nearest whole number.
		int cScore = Math.round(player.getComponent(PlayerComponent.class).TOTALDISTANCE);
		// The stored best is read before it may be overwritten. The BEST SCORE label reads it again
		// after, so a new record shows as the best.
		int pScore = AssetLoader.getHighScore();
		// Strict comparison: a score equal to the stored best leaves storage untouched.
		if(pScore < cScore){
			AssetLoader.setHighScore(cScore);
		}
		// %03d pads to at least three digits, e.g. 7 becomes 007, while 12345 prints in full.
		cuScore.setText(String.format("%03d",cScore));
		prScore.setText(String.format("%03d",AssetLoader.getHighScore()));
		// Coins earned are a tenth of the score by integer division: 257 gives 25 and any score
		// below 10 gives none. The label then shows the stored total after this addition.
		AssetLoader.addCoinNumber(cScore/10);
		coins.setText(String.format("%03d",AssetLoader.getCoinNumber()));
	}

	/**
	 * Clearing the flag stops this stage being drawn; the game screen's StartGame() then installs
	 * its own input processor.
	 */
	public void Restart() {
		update = false;
		game.gameScreen.StartGame();
	}
	
	/**
	 * Clears the flag so Update() stops drawing the results before the home screen starts.
	 */
	public void Home() {
		update = false;
		game.homeScreen.StartHome();
	}

	@Override
	public void dispose() {
		// The stage was handed the game's batch, so disposing the stage leaves that shared batch
		// alive.
		stage.dispose();
	}

}
