/*
 * The root libGDX Game. Its constructor queues every asset, and create() builds the shared
 * cameras, sprite batch and model batch before showing the loading screen. LoadingScreen receives
 * this object, so screens can reach these shared resources, the screen fields declared here and
 * the density scale dp. Game.render hands each frame to whichever screen is active. When the app
 * resumes and assets are still loading, control goes back to the loading screen. dispose releases
 * the asset manager and the batches.
 */
package com.obdavo.moto.bike.racing;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.obdavo.moto.bike.racing.Main.ActionResolver;
import com.obdavo.moto.bike.racing.Main.Assets;
import com.obdavo.moto.bike.racing.Main.StateManager;
import com.obdavo.moto.bike.racing.Screens.GameOverScreen;
import com.obdavo.moto.bike.racing.Screens.GameScreen;
import com.obdavo.moto.bike.racing.Screens.GarageScreen;
import com.obdavo.moto.bike.racing.Screens.HomeScreen;
import com.obdavo.moto.bike.racing.Screens.LevelScreen;
import com.obdavo.moto.bike.racing.Screens.LoadingScreen;

public class GameMaster extends Game {

    public OrthographicCamera camera;
    public PerspectiveCamera perspcamera;
    public SpriteBatch batch;
    public ModelBatch modelBatch;
    public StateManager stateManager;
    public LoadingScreen loadingScreen;
    public HomeScreen homeScreen;
    public GarageScreen garageScreen;
    public LevelScreen levelScreen;
    public GameScreen gameScreen;
    public GameOverScreen gameOverScreen;
    private ActionResolver actionResolver;
    /**
     * The density scale computed by DensityPixel once in create().
     */
    public float dp;
    public int currentScreen;

    /**
     * Assets.load() runs here, before create(), so the AssetManager and its queue exist before the
     * first screen is shown.
     */
    public GameMaster(ActionResolver actionresolver) {
        actionResolver = actionresolver;
        Assets.load();
    }

    @Override
    public void create() {
        camera = new OrthographicCamera();
        // The 2D camera uses a fixed 1280 by 800 virtual area with y pointing up, whatever the
        // real window size.
        camera.setToOrtho(false, 1280, 800);
        batch = new SpriteBatch();
        // A perspective camera with a 70 degree field of view and the same 1280 by 800 viewport.
        perspcamera = new PerspectiveCamera(70, 1280, 800);
        modelBatch = new ModelBatch();
        dp = DensityPixel();
        loadingScreen = new LoadingScreen(this, actionResolver);
        // The loading screen is shown first because AssetLoader can only fetch assets after the
        // manager has finished loading them.
        setScreen(loadingScreen);
    }

    @Override
    public void render() {
        super.render();
    }

    @Override
    public void dispose() {
        // Assets.manager is disposed and then nulled, so any later use of Assets.manager,
        // including resume(), would fail.
        super.dispose();
        Assets.manager.dispose();
        Assets.manager = null;
        loadingScreen.dispose();
        batch.dispose();
        modelBatch.dispose();
    }

    @Override
    public void resume() {
        // Go back to the loading screen while assets are still being (re)loaded
        if (!Assets.manager.update())
            setScreen(loadingScreen);
    }

    /**
     * On Android this returns the density the device reports, so a device reporting 3.0 gives 3.
     * Every other platform gets the fixed value 2.
     */
    public float DensityPixel() {
        float density = 2f;
        switch (Gdx.app.getType()) {
        case Android:
            density = Gdx.graphics.getDensity();
            break;
        default:
            break;
        }
        return density;
    }
}
