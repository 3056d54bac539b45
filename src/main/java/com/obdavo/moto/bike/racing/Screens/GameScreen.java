/*
 * Runs the in-race HUD: a scene2d Stage with score and speed readouts, a pause button, two
 * steering arrows, a brake and an accelerator. Pressing and releasing the control buttons writes
 * the LEFT, RIGHT, MOVE and BREAK flags of the player's PlayerComponent through static methods
 * that reach the entity via a static field. StartGame() turns the HUD on and takes input, Update()
 * draws it and refreshes the readouts, and GameOver() clears the controls and, after a one-second
 * timer, hands over to the game-over screen. PauseGame() opens a confirm dialog whose answers lead
 * home or to ResumeGame().
 */
package com.obdavo.moto.bike.racing.Screens;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.obdavo.moto.bike.racing.Components.AnimationComponent;
import com.obdavo.moto.bike.racing.Components.PlayerComponent;
import com.obdavo.moto.bike.racing.Components.TransformComponent;
import com.obdavo.moto.bike.racing.GameMaster;
import com.obdavo.moto.bike.racing.Main.ActionResolver;
import com.obdavo.moto.bike.racing.Main.AssetLoader;
import com.obdavo.moto.bike.racing.Main.ConfirmInterface;
import com.obdavo.moto.bike.racing.Systems.RenderingSystem;

public class GameScreen implements Disposable {
	boolean pause = false;
	/**
	 * Gates Update(); turned off by the game-over timer task and by the pause dialog's yes()
	 * answer.
	 */
	boolean update = false;
	/**
	 * Read at field initialisation, before the constructor body runs, so the layout uses the
	 * screen size at construction time.
	 */
	int screenWidth = Gdx.graphics.getWidth();
	int screenHeight = Gdx.graphics.getHeight();
	public Stage stage;
	RenderingSystem renderingSystem;
	private ActionResolver actionResolver;
	/**
	 * Static and overwritten by each constructor call; the static control methods throw a
	 * NullPointerException if called before any GameScreen is built.
	 */
	private static Entity player;
	GameMaster game;
	private Label scoreLabel;
	private Label score;
	private Label speedLabel;
	private Label speed;

	public GameScreen(GameMaster game, Entity player,
			RenderingSystem renderingSystem, ActionResolver actionresolver) {
		stage = new Stage(new FitViewport(screenWidth, screenHeight,
				game.camera), game.batch);
		this.renderingSystem = renderingSystem;
		actionResolver = actionresolver;
		GameScreen.player = player;
		this.game = game;
		Skin skin = new Skin();
		skin.addRegions(AssetLoader.atlas);
		ImageButton.ImageButtonStyle leftStyle = new ImageButton.ImageButtonStyle();
		leftStyle.up = skin.getDrawable("HudArrowLeft");
		leftStyle.down = skin.getDrawable("HudArrowLeftPressed");
		ImageButton.ImageButtonStyle rightStyle = new ImageButton.ImageButtonStyle();
		rightStyle.up = skin.getDrawable("HudArrowRight");
		rightStyle.down = skin.getDrawable("HudArrowRightPressed");
		ImageButton.ImageButtonStyle brakeStyle = new ImageButton.ImageButtonStyle();
		brakeStyle.up = skin.getDrawable("Brakes");
		brakeStyle.down = skin.getDrawable("BrakesPressed");
		ImageButton.ImageButtonStyle acceleratorStyle = new ImageButton.ImageButtonStyle();
		acceleratorStyle.up = skin.getDrawable("Acclerator");
		acceleratorStyle.down = skin.getDrawable("AccleratorPressed");
		ImageButton.ImageButtonStyle pauseStyle = new ImageButton.ImageButtonStyle();
		pauseStyle.up = skin.getDrawable("Pause");
		pauseStyle.down = skin.getDrawable("PausePressed");

		ImageButton pauseButton = new ImageButton(pauseStyle);
		// Pause acts in touchDown, so it fires on press; touchUp is left empty.
		pauseButton.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				PauseGame();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
			}

		});

		ImageButton leftButton = new ImageButton(leftStyle);
		// Returning true from touchDown is what makes the matching touchUp arrive, so each held
		// control sets its flag on press and clears it on release.
		leftButton.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				TurnLeft(true);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				TurnLeft(false);
			}

		});
		ImageButton rightButton = new ImageButton(rightStyle);
		rightButton.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				TurnRight(true);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				TurnRight(false);
			}

		});
		ImageButton brakeButton = new ImageButton(brakeStyle);
		brakeButton.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// The brake sound plays once on press and only when sounds are enabled; release
				// just clears the flag.
				if(AssetLoader.getSounds()){
					AssetLoader.brake.play();
				}
				Break(true);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				Break(false);
			}

		});
		ImageButton acceleratorButton = new ImageButton(acceleratorStyle);
		acceleratorButton.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				Move(true);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				Move(false);
			}

		});
		scoreLabel = new Label("SCORE", new Label.LabelStyle(AssetLoader.font,Color.BLACK));
		score = new Label(String.format("%03d",0), new Label.LabelStyle(AssetLoader.font,Color.BLACK));
		scoreLabel.setFontScale(game.dp*0.2f);
		score.setFontScale(game.dp*0.2f);
		speedLabel = new Label("SPEED", new Label.LabelStyle(AssetLoader.font,Color.BLACK));
		speed = new Label(String.format("%03d",0), new Label.LabelStyle(AssetLoader.font,Color.BLACK));
		speedLabel.setFontScale(game.dp*0.2f);
		speed.setFontScale(game.dp*0.2f);
		Table table = new Table();
		table.center();
		table.setFillParent(true);

		Table tTable = new Table();
		Table t1Table = new Table();
		Table t2Table = new Table();
		Table t3Table = new Table();

		// Top bar: full width and a tenth of the height, holding score, speed and pause in three
		// cells.
		table.add(tTable).size(screenWidth,screenHeight/10).top().padTop(screenHeight/50).expand();
		
		tTable.add(t1Table).size(screenWidth/2,screenHeight/10).left().top().padTop(screenHeight/50).expand();
		tTable.add(t2Table).size(screenWidth/3,screenHeight/10).left().top().padTop(screenHeight/50).expand();
		tTable.add(t3Table).left().padTop(screenHeight/20).expand();
		t1Table.add(scoreLabel).left().padLeft(screenWidth/15);
		t1Table.add(score).left().padLeft(screenWidth/100).expand();
		t2Table.add(speedLabel).left().padLeft(screenWidth/4);
		t2Table.add(speed).left().padLeft(screenWidth/100).expand();
		t3Table.add(pauseButton).left().padLeft(screenWidth/100).expand();
		
		table.row();
		Table bTable = new Table();
		table.add(bTable).bottom().padBottom(screenHeight/20).expand();
		// On an 800 px wide screen the arrows are 53 px square with 22 px padding, the brake 66 px
		// and the accelerator 133 px wide by screenHeight/7 (68 on 480 px); the brake's padLeft of
		// 266 pushes brake and accelerator to the right. All these divisions are integer.
		bTable.add(leftButton).bottom().size(screenWidth / 15)
				.pad(screenWidth / 35).expandX();
		bTable.add(rightButton).bottom().size(screenWidth / 15)
				.pad(screenWidth / 35).expandX();
		bTable.add(brakeButton).bottom().size(screenWidth / 12)
				.pad(screenWidth / 50).padLeft(screenWidth / 3).expandX();
		bTable.add(acceleratorButton).bottom().size(screenWidth / 6, screenHeight / 7)
				.pad(screenWidth / 50).expandX();
		bTable.row();
		stage.addActor(table);
	}

	/**
	 * Press switches the animation to TurnLeft and release back to Play before the flag is
	 * written. Releasing either arrow restores Play even if the other arrow is still held.
	 */
	public static void TurnLeft(boolean value) {
		if (value) {
			player.getComponent(AnimationComponent.class).setClip("TurnLeft", 1);
		} else {
			player.getComponent(AnimationComponent.class).setClip("Play", -1);
		}
		player.getComponent(PlayerComponent.class).LEFT = value;
	}
	
	public static void TurnRight(boolean value) {
		if (value) {
			player.getComponent(AnimationComponent.class).setClip(
					"TurnRight", 1);
		} else {
			player.getComponent(AnimationComponent.class).setClip("Play", -1);
		}
		player.getComponent(PlayerComponent.class).RIGHT = value;
	}

	public static void Move(boolean value) {
		player.getComponent(PlayerComponent.class).MOVE = value;
	}

	public static void Break(boolean value) {
		player.getComponent(PlayerComponent.class).BREAK = value;
	}

	/**
	 * Draws and refreshes only while update is set; the labels change after the draw, so new
	 * values appear on the next call.
	 */
	public void Update() {
		if (update){
			stage.draw();
			int cScore = Math.round(player.getComponent(PlayerComponent.class).TOTALDISTANCE);
			// MOVE_SPEED is scaled by 100 and rounded, so 0.456 shows as 046 under %03d.
			int cSpeed = Math.round(player.getComponent(PlayerComponent.class).MOVE_SPEED*100);
			score.setText(String.format("%03d",cScore));
			speed.setText(String.format("%03d",cSpeed));
		}
	}

	/**
	 * All four control flags are cleared first so no control stays set from a button held at the
	 * crash.
	 */
	public void GameOver() {
		player.getComponent(PlayerComponent.class).LEFT = false;
		player.getComponent(PlayerComponent.class).RIGHT = false;
		player.getComponent(PlayerComponent.class).MOVE = false;
		player.getComponent(PlayerComponent.class).BREAK = false;
		game.stateManager.SetGameState(5);
		actionResolver.showOrLoadInterstitial(true);
		// The engine loop stops only when sounds are enabled; the crash sound then plays until the
		// timer task stops it.
		if(AssetLoader.getSounds()){
			AssetLoader.accle.stop();
			AssetLoader.crash.play();
		}
		float delay = 1;
		// The task runs once after delay seconds: it stops the HUD drawing and shows the results,
		// so the crash stays on screen for one second first. The crash sound is stopped before the
		// menu music starts.
		Timer.schedule(new Timer.Task() {

			@Override
			public void run() {
				update = false;
				game.gameOverScreen.GameOver();
				if(AssetLoader.getSounds()){
					AssetLoader.crash.stop();
					AssetLoader.music.loop();
					AssetLoader.music.play();
				}
			}
		}, delay);
	}

	public void StartGame() {
		update = true;
		if(AssetLoader.getSounds()){
			AssetLoader.music.stop();
			AssetLoader.accle.loop();
			AssetLoader.accle.play();
		}
		game.currentScreen = 3;
		game.stateManager.SetGameState(3);
		player.getComponent(AnimationComponent.class).setClip("Play", -1);
		// Same mask rectangle as the game-over screen, with the flag false instead of true.
		renderingSystem.SetMask(false, 0, screenHeight / 10, screenWidth,
				screenHeight - screenHeight / 5);
		// setInputProcessor replaces whichever stage had input before, such as the game-over
		// screen's, so its buttons stop responding.
		Gdx.input.setInputProcessor(stage);
		actionResolver.showOrLoadInterstitial(false);
	}

	/**
	 * Called from the pause dialog's no() answer and reverses each change PauseGame() made; the
	 * engine sound restarts only when sounds are enabled.
	 */
	public void ResumeGame() {
		pause = false;
		game.currentScreen = 3;
		actionResolver.showOrLoadInterstitial(false);
		game.stateManager.SetGameState(3);
		if(AssetLoader.getSounds()){
			AssetLoader.accle.play();
		}
	}

	public void PauseGame() {
		pause = true;
		// The engine sound is stopped regardless of the sounds setting.
		AssetLoader.accle.stop();
		actionResolver.showOrLoadInterstitial(true);
		game.currentScreen = 5;
		game.stateManager.SetGameState(5);
		// The dialog gets a title, an empty message and two button texts; yes() leads home and
		// no() resumes the race.
		actionResolver.Confirm(new ConfirmInterface() {

			@Override
			public void yes() {
				// Leaving for home resets the player: HUD drawing off, controls cleared, x
				// position back to 0 and the Idle clip, so the next StartGame() begins from that
				// state.
				update = false;
				player.getComponent(PlayerComponent.class).LEFT = false;
				player.getComponent(PlayerComponent.class).RIGHT = false;
				player.getComponent(PlayerComponent.class).MOVE = false;
				player.getComponent(PlayerComponent.class).BREAK = false;
				player.getComponent(TransformComponent.class).position.x = 0;
				player.getComponent(AnimationComponent.class).setClip("Idle", -1);
				if(AssetLoader.getSounds()){
					AssetLoader.crash.stop();
					AssetLoader.music.loop();
					AssetLoader.music.play();
				}
				game.homeScreen.StartHome();
			}

			@Override
			public void no() {
				game.gameScreen.ResumeGame();

			}

		}, "PAUSE GAME", "", "HOME", "RESUME");
	}

	@Override
	public void dispose() {
		stage.dispose();
	}

}
