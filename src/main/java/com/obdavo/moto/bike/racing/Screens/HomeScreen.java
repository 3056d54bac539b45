/*
 * Shows the main menu: a stage with play, sound toggle, rate and share buttons. StartHome
 * activates it: it takes input, records screen 0 in the game, sets a render mask, calls the
 * ActionResolver's showOrLoadInterstitial, and matches the sound button's text to the stored
 * setting. Play clears the update flag and hands control to the level screen. Rate and share are
 * passed straight to the ActionResolver.
 */
package com.obdavo.moto.bike.racing.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.obdavo.moto.bike.racing.GameMaster;
import com.obdavo.moto.bike.racing.Main.ActionResolver;
import com.obdavo.moto.bike.racing.Main.AssetLoader;
import com.obdavo.moto.bike.racing.Systems.RenderingSystem;

public class HomeScreen implements Disposable{

	/**
	 * Update draws the stage only while this is true; StartHome sets it and NextBtn clears it.
	 */
	boolean update = false;
	
	GameMaster game;

	int screenWidth,screenHeight;

	public Stage stage;
	
	RenderingSystem renderingSystem;
	
	private ActionResolver actionResolver;
	
	/**
	 * Kept as a field because StartHome and SettingBtn change its text.
	 */
	TextButton settingButton;
	
	/**
	 * Sizes are fractions of the screen: on a 1280-wide screen the play button is 320x80 and the
	 * others 320x64.
	 */
	public HomeScreen(GameMaster game,RenderingSystem renderingSystem,ActionResolver actionresolver){
		
		this.game = game;

		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();

		stage = new Stage(new FitViewport(screenWidth,screenHeight,game.camera),game.batch);	
		
		this.renderingSystem = renderingSystem;
		
		this.actionResolver = actionresolver;

		Skin skin = new Skin();

		skin.addRegions(AssetLoader.atlas);

		TextButton.TextButtonStyle playStyle = new TextButton.TextButtonStyle();
		playStyle.up = skin.getDrawable("PlayButtonNormal");
		playStyle.down = skin.getDrawable("PlayButtonPressed");
		playStyle.font = AssetLoader.font;

		TextButton.TextButtonStyle basicStyle = new TextButton.TextButtonStyle();
		basicStyle.up = skin.getDrawable("BasicButtonNormal");
		basicStyle.down = skin.getDrawable("BasicButtonPressed");
		basicStyle.font = AssetLoader.font;

		TextButton playButton = new TextButton("PLAY",playStyle);		
		playButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if(AssetLoader.getSounds()) AssetLoader.click.play();
				NextBtn();
			}
		});
		playButton.getLabel().setFontScale(game.dp*0.25f);
		
		// The initial text is replaced in StartHome.
		settingButton = new TextButton("SOUND OFF",basicStyle);
		settingButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// The sound plays before the toggle, so the click that turns sound on is silent
				// and the one that turns it off is heard.
				if(AssetLoader.getSounds()) AssetLoader.click.play();
				SettingBtn();
			}
		});
		settingButton.getLabel().setFontScale(game.dp*0.2f);
				
		TextButton rateButton = new TextButton("RATE US",basicStyle);
		rateButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if(AssetLoader.getSounds()) AssetLoader.click.play();
				RateusBtn();
			}
		});
		rateButton.getLabel().setFontScale(game.dp*0.2f);
		
		TextButton shareButton = new TextButton("SHARE",basicStyle);
		shareButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if(AssetLoader.getSounds()) AssetLoader.click.play();
				ShareBtn();
			}
		});
		shareButton.getLabel().setFontScale(game.dp*0.2f);
		
		Table table = new Table();
		table.center();
		table.setFillParent(true);
		
		Table tTable = new Table();
		// The column sits at the right edge, inset by a tenth of the screen width.
		table.add(tTable).padRight(screenWidth/10).expand().right();
		tTable.add(playButton).size(screenWidth/4, screenWidth/16).pad(screenHeight/100).right();
		tTable.row();
		tTable.add(settingButton).size(screenWidth/4, screenWidth/20).pad(screenHeight/100).right();
		tTable.row();
		tTable.add(rateButton).size(screenWidth/4, screenWidth/20).pad(screenHeight/100).right();
		tTable.row();
		tTable.add(shareButton).size(screenWidth/4, screenWidth/20).pad(screenHeight/100).right();
		
		stage.addActor(table);
		
	}

	public void Update(){
		if(update){
			stage.draw();
		}
	}
	
	public void StartHome(){
		update = true;
		Gdx.input.setInputProcessor(stage);
		game.currentScreen = 0;
		game.stateManager.SetGameState(0);
		// With 720 pixels of height this passes y 72 and height 576, the full width minus a tenth
		// at top and bottom.
		renderingSystem.SetMask(true, 0, (screenHeight/10), screenWidth, (screenHeight - screenHeight/5));
		actionResolver.showOrLoadInterstitial(true);
		// The text names the action a press would take, so it reads SOUND OFF while sound is on.
		if(AssetLoader.getSounds()){
			settingButton.setText("SOUND OFF");
		}else settingButton.setText("SOUND ON");
	}
	
	private void NextBtn(){
		update = false;
		game.levelScreen.StartLevel();
	}
	
	/**
	 * Flips the stored sound flag, updates the label to the opposite action, and stops or starts
	 * the music to match.
	 */
	private void SettingBtn(){
		if(AssetLoader.getSounds()){
			settingButton.setText("SOUND ON");
			AssetLoader.setSounds(false);
			AssetLoader.music.stop();
		}else{
			settingButton.setText("SOUND OFF");
			AssetLoader.setSounds(true);
			AssetLoader.music.play();
		}
	}
	
	private void RateusBtn(){
		actionResolver.ShowRateDialog();
	}
	
	private void ShareBtn(){
		actionResolver.ShareIntent();
	}

	@Override
	public void dispose() {
		stage.dispose();
	}
}
