/*
 * Runs the bike-selection menu: a scene2d stage with a cost and coin readout, left and right
 * arrows, and back and next buttons. StartGarage must be called to make it live; it takes input,
 * records screen 2 in the game, reloads the stored bike index and coin count, then steps the
 * selection once so the labels and textures match. ChangePlayer moves the shared index and
 * retextures the player's ModelInstance in place. NextBtn uses the same index to either start the
 * race or offer a coin purchase through the ActionResolver. The update flag decides whether the
 * stage is drawn and is cleared when the screen hands off elsewhere.
 */
package com.obdavo.moto.bike.racing.Screens;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.obdavo.moto.bike.racing.Components.ModelComponent;
import com.obdavo.moto.bike.racing.GameMaster;
import com.obdavo.moto.bike.racing.Main.ActionResolver;
import com.obdavo.moto.bike.racing.Main.AssetLoader;
import com.obdavo.moto.bike.racing.Main.ConfirmInterface;
import com.obdavo.moto.bike.racing.Systems.RenderingSystem;

public class GarageScreen implements Disposable{

	/**
	 * Coin total read in StartGarage for the label; the purchase path reads AssetLoader again
	 * instead of this copy.
	 */
	int coins = 0;
	
	/**
	 * Selected bike, kept in 0..2 by ChangePlayer and shared with NextBtn, so the button always
	 * acts on the bike currently shown.
	 */
	int index = 0;
	
	/**
	 * Update draws the stage only while this is true; StartGarage sets it, and BackBtn or a
	 * started race clears it.
	 */
	boolean update = false;

	GameMaster game;

	Entity player;
	
	int screenWidth,screenHeight;

	public Stage stage;

	/**
	 * Model of the player entity; ChangePlayer rewrites its materials 0 and 1, so anything drawing
	 * this same instance shows the new look.
	 */
	ModelInstance instance;

	RenderingSystem renderingSystem;
	
	private ActionResolver actionresolver;

	TextButton topLabelButton,nextButton;
	
	private Label costLabel,cost,coinLabel,coin;
	
	private Vector3 UP;

	/**
	 * Builds the whole UI once. Sizes are integer fractions of the screen size captured here, so a
	 * 1280x720 screen gives a 426x72 title button and 213x64 back and next buttons. The player
	 * entity must carry a ModelComponent.
	 */
	public GarageScreen(GameMaster game,ActionResolver actionresolver,Entity player,RenderingSystem renderingSystem){

		this.game = game;
		this.player = player;
		
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();

		// The stage shares the game's camera and batch, with a FitViewport sized to the real
		// screen.
		stage = new Stage(new FitViewport(screenWidth,screenHeight,game.camera),game.batch);	

		ModelComponent mc = player.getComponent(ModelComponent.class);
		instance = mc.instance;

		this.renderingSystem = renderingSystem;

		this.actionresolver = actionresolver;

		Skin skin = new Skin();

		skin.addRegions(AssetLoader.atlas);

		TextButton.TextButtonStyle greenStyle = new TextButton.TextButtonStyle();
		greenStyle.up = skin.getDrawable("GreenButtonNormal");
		greenStyle.down = skin.getDrawable("GreenButtonPressed");
		greenStyle.font = AssetLoader.font;

		TextButton.TextButtonStyle basicStyle = new TextButton.TextButtonStyle();
		basicStyle.up = skin.getDrawable("BasicButtonNormal");
		basicStyle.down = skin.getDrawable("BasicButtonPressed");
		basicStyle.font = AssetLoader.font;
		
		ImageButton.ImageButtonStyle bikeArrowLeftStyle = new ImageButton.ImageButtonStyle();
		bikeArrowLeftStyle.up = skin.getDrawable("UIArrowLeft");
		bikeArrowLeftStyle.down =skin.getDrawable("UIArrowLeftPressed");

		ImageButton.ImageButtonStyle bikeArrowRightStyle = new ImageButton.ImageButtonStyle();
		bikeArrowRightStyle.up = skin.getDrawable("UIArrowRight");
		bikeArrowRightStyle.down =skin.getDrawable("UIArrowRightPressed");

		topLabelButton = new TextButton("SELECT BIKE",greenStyle);
		topLabelButton.getLabel().setFontScale(game.dp*0.2f);
		
		TextButton backButton = new TextButton("BACK",basicStyle);
		backButton.addListener(new ClickListener() {
			// Returning true claims the touch, so this listener receives the matching touchUp
			// where the action runs.
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// The click sound plays only when sounds are enabled, before the button's action.
				if(AssetLoader.getSounds()) AssetLoader.click.play();
				BackBtn();
			}
		});
		backButton.getLabel().setFontScale(game.dp*0.2f);
		
		nextButton = new TextButton("NEXT",greenStyle);
		nextButton.addListener(new ClickListener() {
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
		nextButton.getLabel().setFontScale(game.dp*0.2f);
		
		ImageButton bikeArrowLeft = new ImageButton(bikeArrowLeftStyle);
		bikeArrowLeft.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if(AssetLoader.getSounds()) AssetLoader.click.play();
				ChangePlayer(true);
			}
		});

		ImageButton bikeArrowRight = new ImageButton(bikeArrowRightStyle);
		bikeArrowRight.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if(AssetLoader.getSounds()) AssetLoader.click.play();
				ChangePlayer(false);
			}
		});
		
		costLabel = new Label("BIKE COST : ",new Label.LabelStyle(AssetLoader.font,Color.CYAN));
		// %03d pads to at least three digits, so 42 shows as 042 while 5000 stays 5000.
		cost = new Label(String.format("%03d", 0),new Label.LabelStyle(AssetLoader.font,Color.YELLOW));
		coinLabel = new Label("TOTAL COINS : ",new Label.LabelStyle(AssetLoader.font,Color.CYAN));
		coin = new Label(String.format("%03d", 0),new Label.LabelStyle(AssetLoader.font,Color.YELLOW));
		costLabel.setFontScale(game.dp*0.1f);
		cost.setFontScale(game.dp*0.1f);
		coinLabel.setFontScale(game.dp*0.1f);
		coin.setFontScale(game.dp*0.1f);

		Table table = new Table();
		table.center();
		table.setFillParent(true);
		
		Table tTable = new Table();
		table.add(tTable);
		tTable.add(topLabelButton).size(screenWidth/3, screenHeight/10).pad(screenHeight/50).expand().top();
		table.row();
		
		Table lTable = new Table();
		Table l1Table = new Table();
		Table l2Table = new Table();
		
		table.add(lTable).size(screenWidth,screenHeight/25).pad(screenHeight/25).top();
		lTable.add(l1Table).size(screenWidth/2,screenHeight/10).left().expand();
		lTable.add(l2Table).size(screenWidth/2,screenHeight/10).left().expand();
		l1Table.add(costLabel).left().padLeft(screenWidth/3);
		l1Table.add(cost).left().padLeft(screenWidth/100).expand();
		l2Table.add(coinLabel).left().padLeft(screenWidth/20);
		l2Table.add(coin).left().padLeft(screenWidth/100).expand();
		table.row();

		Table cTable = new Table();
		table.add(cTable).expand();
		cTable.add(bikeArrowLeft).size(screenWidth/20).pad(screenHeight/100).expandX();
		// The left pad of w/2 + w/10 (768 on a 1280-wide screen) spreads the two arrows apart.
		cTable.add(bikeArrowRight).size(screenWidth/20).pad(screenHeight/100).padLeft(screenWidth/2+screenWidth/10).expandX();
		table.row();
		
		Table bTable = new Table();
		table.add(bTable).expand();
		bTable.add(backButton).size(screenWidth/6,screenWidth/20).padTop(screenHeight/50).expandX().top();;
		bTable.add(nextButton).size(screenWidth/6,screenWidth/20).padTop(screenHeight/50).padLeft(screenWidth/2).expandX().top();;

		stage.addActor(table);

		UP = new Vector3(0,1,0);
	}

	/**
	 * Draws the stage only while this screen is active.
	 */
	public void Update(){
		if(update){
			stage.draw();
		}
	}

	/**
	 * Entry point that must run before the screen is usable; the final ChangePlayer call fills in
	 * the cost, button texts and textures.
	 */
	public void StartGarage(){
		update = true;
		Gdx.input.setInputProcessor(stage);
		game.currentScreen = 2;
		game.stateManager.SetGameState(2);
		// With 1280x720 this passes 320, 240, 640, 360: a rectangle half the screen wide and half
		// high.
		renderingSystem.SetMask(true, screenWidth/4, (screenHeight/3), (screenWidth/2), (screenHeight/2));
		// One is subtracted because ChangePlayer(false) then adds one. A stored 1 gives index 0,
		// then 1. A stored 0 gives -1, then 0. So for stored values 0 to 2 the shown bike equals
		// the stored value.
		index = AssetLoader.getCurrentPlayer()-1;
		coins = AssetLoader.getCoinNumber();
		coin.setText(String.format("%03d", coins));
		ChangePlayer(false);
	}

	/**
	 * Wraps within 0..2: reverse from 0 goes to 2, forward from 2 goes to 0. It then sets the
	 * texts and textures for the new index and stores it.
	 */
	private void ChangePlayer(boolean reverse){

		if(reverse){
			if(index > 0){
				index--;
			}else index = 2;
		}else{
			if(index < 2){
				index++;
			}else index = 0;
		}

		switch(index){
		case 0:
			// Biker_1 is read with a default of true, so it counts as owned unless stored
			// otherwise; the others default to false and show their price.
			if(AssetLoader.getPlayerStatus("Biker_1",true)){
				cost.setText("UNLOCKED");
				nextButton.setText("NEXT");
				topLabelButton.setText("SELECT BIKE");
			}
			changeBikeTexture(instance,AssetLoader.Bike_1);
			changeBikerTexture(instance, AssetLoader.Biker_1);
			break;
		case 1:
			if(AssetLoader.getPlayerStatus("Biker_2",false)){
				cost.setText("UNLOCKED");
				nextButton.setText("NEXT");
				topLabelButton.setText("SELECT BIKE");
			}else{
				nextButton.setText("UNLOCK");
				cost.setText(String.format("%03d", 5000));
				topLabelButton.setText("BIKE COST : 5000");
			}
			changeBikeTexture(instance,AssetLoader.Bike_2);
			changeBikerTexture(instance, AssetLoader.Biker_2);
			break;
		case 2:
			if(AssetLoader.getPlayerStatus("Biker_3",false)){
				cost.setText("UNLOCKED");
				nextButton.setText("NEXT");
				topLabelButton.setText("SELECT BIKE");
			}else{
				nextButton.setText("UNLOCK");
				cost.setText(String.format("%03d", 7500));
				topLabelButton.setText("BIKE COST : 7500");
			}
			changeBikeTexture(instance,AssetLoader.Bike_3);
			changeBikerTexture(instance, AssetLoader.Biker_3);
			break;
		case 3:
			if(AssetLoader.getPlayerStatus("Biker_4",false)){
				cost.setText("UNLOCKED");
				nextButton.setText("NEXT");
				topLabelButton.setText("SELECT BIKE");
			}else{
				nextButton.setText("UNLOCK");
				cost.setText(String.format("%03d", 10000));
				topLabelButton.setText("BIKE COST : 10000");
			}
			changeBikeTexture(instance,AssetLoader.Bike_4);
			changeBikerTexture(instance, AssetLoader.Biker_4);
			break;
		}

		// Stored even when the shown bike is locked; NextBtn checks ownership again before
		// starting a race.
		AssetLoader.setCurrentPlayer(index);
	}

	/**
	 * Material 1 receives the rider texture; set replaces any diffuse texture attribute the
	 * material already holds.
	 */
	private void changeBikerTexture(ModelInstance instance,Texture tex){
		Material material = instance.materials.get(1);
		material.set(TextureAttribute.createDiffuse(tex));
	}

	/**
	 * Material 0 receives the bike texture, in the same way.
	 */
	private void changeBikeTexture(ModelInstance instance,Texture tex){
		Material material = instance.materials.get(0);
		material.set(TextureAttribute.createDiffuse(tex));
	}

	/**
	 * Clears update first so this stage stops drawing, then starts the level screen.
	 */
	public void BackBtn(){
		update = false;
		game.levelScreen.StartLevel();
	}

	/**
	 * The prices passed here match the ones ChangePlayer shows: 5000 and 7500.
	 */
	private void NextBtn(){
		switch(index){
			case 0: PlayerAvailable("Biker_1",true,0);break;
			case 1: PlayerAvailable("Biker_2",false,5000);break;
			case 2: PlayerAvailable("Biker_3",false,7500);break;
			case 3: PlayerAvailable("Biker_4",false,10000);break;
		}
	}

	/**
	 * Starts the race if the bike is owned. Otherwise, if there are enough coins, it asks for
	 * confirmation, and only yes() marks the bike owned and takes the coins. With 6000 coins and
	 * Biker_2, yes leaves 1000 on the label; with 4000 coins only the toast appears. playerName
	 * and price are final because the anonymous callback captures them.
	 */
	private void PlayerAvailable(final String playerName,boolean value,final int price){

		boolean playerStatus = AssetLoader.getPlayerStatus(playerName,value);

		if(playerStatus){
			update = false;
			game.gameScreen.StartGame();
		}else{
			// Equal is enough, so exactly 5000 coins buy a 5000 bike.
			if(AssetLoader.getCoinNumber() >= price){
				// The callback runs later, once the dialog is answered, so the labels change only
				// then.
				actionresolver.Confirm(new ConfirmInterface(){					
					@Override
					public void yes() {
						cost.setText("UNLOCKED");
						nextButton.setText("NEXT");
						topLabelButton.setText("SELECT BIKE");
						actionresolver.toast("New player unlocked");
						AssetLoader.setPlayerStatus(playerName,true);
						AssetLoader.removeCoinNumber(price);
						// Reads the total back from AssetLoader after the deduction, so the label
						// shows the stored value rather than the coins field.
						coin.setText(String.format("%03d", AssetLoader.getCoinNumber()));
					}
					
					@Override
					public void no() {
						actionresolver.toast("Transaction cancelled");
					}
				}, "UNLOCK PLAYER", "Unlock this player for "+price+" coins","UNLOCK","CANCEL");
			}else{
				actionresolver.toast("Not enough coins");
			}
		}	
	}

	@Override
	public void dispose() {		
		stage.dispose();
	}
}
