/*
 * Acts as the libGDX screen that wires the game together. It creates the StateManager and
 * PooledEngine, registers eight systems, and fills the engine through Entities. It then hands the
 * player, level and background entities and the shared RenderingSystem to five screen objects
 * stored on GameMaster. Each frame it clears the buffers, handles back and escape presses, draws
 * the 2D backdrop, advances the engine and updates all five screens. The integer
 * game.currentScreen, shared with those screens, decides what a back press does.
 */
package com.obdavo.moto.bike.racing.Main;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.obdavo.moto.bike.racing.Components.BackgroundComponent;
import com.obdavo.moto.bike.racing.Components.LevelComponent;
import com.obdavo.moto.bike.racing.Components.PlayerComponent;
import com.obdavo.moto.bike.racing.Components.StateComponent;
import com.obdavo.moto.bike.racing.GameMaster;
import com.obdavo.moto.bike.racing.Screens.GameOverScreen;
import com.obdavo.moto.bike.racing.Screens.GameScreen;
import com.obdavo.moto.bike.racing.Screens.GarageScreen;
import com.obdavo.moto.bike.racing.Screens.HomeScreen;
import com.obdavo.moto.bike.racing.Screens.LevelScreen;
import com.obdavo.moto.bike.racing.Systems.AnimationSystem;
import com.obdavo.moto.bike.racing.Systems.BackgroundSystem;
import com.obdavo.moto.bike.racing.Systems.CameraSystem;
import com.obdavo.moto.bike.racing.Systems.CollisionSystem;
import com.obdavo.moto.bike.racing.Systems.LevelSystem;
import com.obdavo.moto.bike.racing.Systems.PlayerSystem;
import com.obdavo.moto.bike.racing.Systems.RenderingSystem;
import com.obdavo.moto.bike.racing.Systems.TrafficSystem;

public class GameEngine extends ScreenAdapter {

    GameMaster game;

    private ActionResolver actionresolver;

    /**
     * Holds the seconds since the last handled back press; backBtnCoolDown sets the minimum gap
     * between two handled presses.
     */
    float timeSinceBackBtn;
    float backBtnCoolDown = 0.5f;
    /**
     * Screen size is read once here and then used for the viewport and backdrop on every frame.
     */
    int screenWidth;
    int screenHeight;
    PooledEngine engine;
    Entities entities;

    public GameEngine(GameMaster g, ActionResolver actionresolver) {

        game = g;
        timeSinceBackBtn = 0f;
        this.actionresolver = actionresolver;
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        // stateManager must exist before showHomeScreen runs at the end of this constructor.
        game.stateManager = new StateManager();
        engine = new PooledEngine();

        entities = new Entities(engine);

        // RenderingSystem must be registered before entities.create() runs, since the camera
        // entity fetches it from the engine.
        engine.addSystem(new LevelSystem());
        engine.addSystem(new TrafficSystem());
        engine.addSystem(new PlayerSystem());
        engine.addSystem(new CameraSystem());
        engine.addSystem(new AnimationSystem());
        engine.addSystem(new BackgroundSystem());
        engine.addSystem(new CollisionSystem(game));
        engine.addSystem(new RenderingSystem(game));

        entities.create();

        RenderingSystem renderingSystem = engine.getSystem(RenderingSystem.class);
        // get(0) relies on create() having added the player; outside an update Ashley adds
        // entities immediately, so the player can already be queried here. The level and
        // background arrays are live family views that Ashley keeps current.
        Entity player = engine.getEntitiesFor(Family.all(PlayerComponent.class).get()).get(0);
        ImmutableArray <Entity> level = engine.getEntitiesFor(Family.all(LevelComponent.class).get());
        ImmutableArray <Entity> background = engine.getEntitiesFor(Family.all(BackgroundComponent.class).get());


        game.homeScreen = new HomeScreen(game, renderingSystem, actionresolver);
        game.garageScreen = new GarageScreen(game,actionresolver,player,renderingSystem);
        game.gameScreen = new GameScreen(game,player,renderingSystem,actionresolver);
        game.levelScreen = new LevelScreen(game,actionresolver,level,background,renderingSystem);
        game.gameOverScreen = new GameOverScreen(game,player,renderingSystem);
        // Every entity with a StateComponent is registered, so later SetGameState calls reach the
        // camera, player, traffic, level pieces and backgrounds alike.
        game.stateManager.SetEntities(engine.getEntitiesFor(Family.all(StateComponent.class).get()));
        showHomeScreen();

        if (AssetLoader.getSounds()) {
            AssetLoader.music.loop();
            AssetLoader.music.play();
        }

        // Catching the back key stops Android from closing the app on back, so the press reaches
        // BackBtnListener instead.
        Gdx.input.setCatchBackKey(true);

    }

    @Override
    public void render(float delta) {

        Gdx.gl.glViewport(0, 0, screenWidth, screenHeight);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        timeSinceBackBtn += delta;

        // ESCAPE fires once per press, while BACK is checked as held down; the cooldown keeps a
        // held BACK from firing more than once every 0.5 seconds.
        if(timeSinceBackBtn > backBtnCoolDown){

            if(Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)){
                BackBtnListener();
                timeSinceBackBtn = 0f;
            }

            if(Gdx.input.isKeyPressed(Input.Keys.BACK)){
                BackBtnListener();
                timeSinceBackBtn = 0f;
            }

        }else if(timeSinceBackBtn > 10f){
            timeSinceBackBtn = 0f;
        }

        // The 2D backdrop is drawn before engine.update, so the 3D scene drawn by the systems
        // appears on top of it.
        game.batch.begin();
        game.batch.draw(AssetLoader.background, 0, 0, 0, 0, screenWidth , screenHeight);
        game.batch.end();

        engine.update(delta);

        game.batch.setProjectionMatrix(game.camera.combined);

        game.homeScreen.Update();
        game.gameScreen.Update();
        game.garageScreen.Update();
        game.levelScreen.Update();
        game.gameOverScreen.Update();

    }

    public void BackBtnListener(){

        // screens: 0 home, 1 level, 2 garage, 3 game, 5 paused, 6 exit dialog
        if(game.currentScreen == 0 ){

            game.currentScreen = 6;
            // State 6 is set before the dialog opens, and a No answer restores the home state 0.
            actionresolver.Confirm(new ConfirmInterface() {
                @Override
                public void yes() {
                    Gdx.app.exit();
                }

                @Override
                public void no() {
                    game.currentScreen = 0;
                }
            }, "EXIT GAME", "Are you smart?","Yes","No");

        }else if(game.currentScreen == 6){
            // Pressing back again while in state 6 just returns to 0; any value not handled here,
            // such as 4, makes a back press do nothing.
            game.currentScreen = 0;

        }else if(game.currentScreen == 5 ){
            game.gameScreen.ResumeGame();

        }else if(game.currentScreen == 1 ){
            game.levelScreen.BackBtn();

        }else if(game.currentScreen == 2 ){
            game.garageScreen.BackBtn();

        }else if(game.currentScreen == 3 ){
            game.gameScreen.PauseGame();

        }

    }

    public void showHomeScreen() {
        game.stateManager.SetGameState(0);
        game.homeScreen.StartHome();
        game.currentScreen = 0;
    }

}
