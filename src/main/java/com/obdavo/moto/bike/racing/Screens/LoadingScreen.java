/*
 * Shows an animated logo on a fixed 1280x800 stage while Assets.manager loads in the background,
 * with a green bar below it that grows with load progress. render advances both each frame. Only
 * when loading is done and the logo animation has set splashFinished does it run AssetLoader.load
 * and replace itself with GameEngine. Whichever finishes first waits for the other.
 */
package com.obdavo.moto.bike.racing.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.obdavo.moto.bike.racing.GameMaster;
import com.obdavo.moto.bike.racing.Main.ActionResolver;
import com.obdavo.moto.bike.racing.Main.AssetLoader;
import com.obdavo.moto.bike.racing.Main.Assets;
import com.obdavo.moto.bike.racing.Main.FlatColors;
import com.obdavo.moto.bike.racing.Main.GameEngine;

public class LoadingScreen implements Screen
{
    int barWidth;
    /**
     * A separate batch, not the stage's, draws the progress bar in raw screen pixels.
     */
    private SpriteBatch batch = new SpriteBatch();
    private GameMaster game;
    private Sprite progressBar;
    private boolean splashFinished;
    private Image splashImg;
    private Texture logo;
    private ActionResolver actionResolver;
    private Stage stage;
    int screenWidth,screenHeight;

    public LoadingScreen(GameMaster game,ActionResolver actionresolver)
    {
        this.game = game;
        this.splashFinished = false;
        actionResolver=actionresolver;
        stage = new Stage(new FitViewport(1280f, 800f, game.camera),
                game.batch);
        actionResolver.showOrLoadInterstitial(false);
        // Screen size is read once here, and show uses it to size and place the bar.
        screenWidth=Gdx.graphics.getWidth();screenHeight=Gdx.graphics.getHeight();
    }

    @Override
    public void show()
    {
        System.out.println("SPLASH");
        Runnable transitionRunnable = new Runnable() {
            @Override
            public void run() {
                splashFinished = true;
            }
        };

        logo = new Texture("logo.png");
        splashImg = new Image(logo);
        // A centred origin makes the scale-up grow from the middle of the logo.
        splashImg.setOrigin(splashImg.getWidth()/2, splashImg.getHeight()/2);
        splashImg.setPosition(
                stage.getWidth()/2 - splashImg.getWidth()/2,
                stage.getHeight() + splashImg.getHeight()/2);
        // The parallel block lasts 2.5s, its longest part, then come the 1.5s hold and the 1.25s
        // fade. So splashFinished turns true about 5.25s after show.
        splashImg.addAction(Actions.sequence(
                Actions.alpha(0),
                Actions.scaleTo(.1f, .1f),
                Actions.parallel(
                        Actions.fadeIn(2f, Interpolation.pow2),
                        Actions.scaleTo(1f, 1f, 2.5f, Interpolation.pow5),
                        Actions.moveTo(
                                stage.getWidth()/2 - splashImg.getWidth()/2,
                                stage.getHeight()/2 - splashImg.getHeight()/2,
                                2f,
                                Interpolation.swing)),
                Actions.delay(1.5f),
                Actions.fadeOut(1.25f),
                Actions.run(transitionRunnable)));
        stage.addActor(splashImg);

        // On a 1280-pixel-wide screen the full bar is 640 pixels, centred near the bottom.
        barWidth = screenWidth/2;
        progressBar = new Sprite(new Texture("square.png"));
        progressBar.setSize(barWidth, screenHeight/50);
        progressBar.setPosition(screenWidth/2 - progressBar.getWidth()/2, screenHeight/10);
        progressBar.setColor(FlatColors.LOGO_GREEN);
    }

    @Override
    public void render(float delta)
    {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(delta);
        stage.draw();

        // update() advances loading and returns true once everything is loaded. Until then the bar
        // is redrawn at barWidth times progress; for example, 640 * 0.5 gives 320. After that it
        // is no longer drawn.
        if(!Assets.manager.update())
        {
            batch.begin();
            progressBar.setSize(barWidth * Assets.manager.getProgress(), progressBar.getHeight());
            progressBar.draw(batch);
            batch.end();
        }
        else if(splashFinished)
        {
            AssetLoader.load();
            game.setScreen(new GameEngine(game,actionResolver));
        }
    }

    @Override
    public void resize(int width, int height)
    {
        // false leaves the shared game camera where it is instead of re-centring it.
        stage.getViewport().update(width, height, false);
    }

    @Override
    public void pause()
    {

    }

    @Override
    public void resume()
    {

    }

    @Override
    public void hide()
    {
        // show() makes a new logo and bar each time, so the ones it made are released here.
        splashImg.remove();
        logo.dispose();
        // Releases the square.png texture that show created for the bar.
        progressBar.getTexture().dispose();
    }

    @Override
    public void dispose()
    {
        batch.dispose();
        stage.dispose();
    }
}
