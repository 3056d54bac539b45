/*
 * Builds and runs the level-select menu drawn on top of the game world. StartLevel makes the stage
 * take input and turns on drawing in Update, then loads the saved level and coin count. The arrow
 * buttons call ChangeLevel, which steps index through 0..2. It shows the matching level and
 * background entities through ActivateLevel and ChangBackground, and saves the index. NEXT goes
 * through NextBtn and LevelAvailable, which either opens the garage or offers to buy the level
 * with coins.
 */
package com.obdavo.moto.bike.racing.Screens;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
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
import com.obdavo.moto.bike.racing.Components.BackgroundComponent;
import com.obdavo.moto.bike.racing.Components.LevelComponent;
import com.obdavo.moto.bike.racing.Components.TransformComponent;
import com.obdavo.moto.bike.racing.GameMaster;
import com.obdavo.moto.bike.racing.Main.ActionResolver;
import com.obdavo.moto.bike.racing.Main.AssetLoader;
import com.obdavo.moto.bike.racing.Main.ConfirmInterface;
import com.obdavo.moto.bike.racing.Systems.RenderingSystem;

public class LevelScreen implements Disposable {
    GameMaster game;
    int screenWidth;
    int screenHeight;
    public Stage stage;
    RenderingSystem renderingSystem;
    private ActionResolver actionresolver;
    private ImmutableArray<Entity> background;
    private ImmutableArray<Entity> level;
    /**
     * Level slot shown, kept in 0..2 by ChangeLevel: 0 is "country", 1 is "desert" and 2 is
     * "snow".
     */
    int index = 0;
    /**
     * Gates Update; StartLevel sets it, while BackBtn and the garage path clear it before handing
     * over to another screen.
     */
    boolean update = false;
    TextButton topLabelButton;
    TextButton nextButton;
    private Label costLabel;
    private Label cost;
    private Label coinLabel;
    private Label coin;
    int coins = 0;
    private Vector3 UP;

    public LevelScreen(GameMaster game, ActionResolver actionresolver, ImmutableArray<Entity> level, ImmutableArray<Entity> background,
                       RenderingSystem renderingSystem) {
        this.game = game;
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        // The viewport is sized in screen pixels, so every pad and size below is a fraction of the
        // real screen. It shares the game's camera and batch rather than owning its own.
        stage = new Stage(new FitViewport(screenWidth, screenHeight, game.camera), game.batch);
        this.renderingSystem = renderingSystem;
        this.actionresolver = actionresolver;
        this.background = background;
        this.level = level;

        // The skin only wraps regions of the shared atlas, so every drawable name below must exist
        // in AssetLoader.atlas.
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

        ImageButton.ImageButtonStyle levelArrowLeftStyle = new ImageButton.ImageButtonStyle();
        levelArrowLeftStyle.up = skin.getDrawable("UIArrowLeft");
        levelArrowLeftStyle.down = skin.getDrawable("UIArrowLeftPressed");

        ImageButton.ImageButtonStyle levelArrowRightStyle = new ImageButton.ImageButtonStyle();
        levelArrowRightStyle.up = skin.getDrawable("UIArrowRight");
        levelArrowRightStyle.down = skin.getDrawable("UIArrowRightPressed");

        topLabelButton = new TextButton("SELECT LEVEL", greenStyle);
        // Text is scaled by game.dp so it tracks the device density.
        topLabelButton.getLabel().setFontScale(game.dp * 0.2f);
        final TextButton backButton = new TextButton("BACK", basicStyle);
        backButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch; Scene2D only delivers touchUp to a listener
                // whose touchDown returned true, so without it the click would never fire.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (AssetLoader.getSounds()) AssetLoader.click.play();
                BackBtn();
            }
        });
        backButton.getLabel().setFontScale(game.dp * 0.2f);
        nextButton = new TextButton("NEXT", greenStyle);
        nextButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (AssetLoader.getSounds()) AssetLoader.click.play();
                NextBtn();
            }
        });
        nextButton.getLabel().setFontScale(game.dp * 0.2f);
        ImageButton levelArrowLeft = new ImageButton(levelArrowLeftStyle);
        levelArrowLeft.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (AssetLoader.getSounds()) AssetLoader.click.play();
                // true steps backwards: from index 0 it wraps to 2.
                ChangeLevel(true);
            }
        });
        ImageButton levelArrowRight = new ImageButton(levelArrowRightStyle);
        levelArrowRight.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (AssetLoader.getSounds()) AssetLoader.click.play();
                ChangeLevel(false);
            }
        });

        costLabel = new Label("LEVEL COST : ", new Label.LabelStyle(AssetLoader.font, Color.CYAN));
        // Both number labels start at "000"; StartLevel fills in the real coin count, and
        // ChangeLevel fills in the cost.
        cost = new Label(String.format("%03d", 0), new Label.LabelStyle(AssetLoader.font, Color.YELLOW));
        coinLabel = new Label("TOTAL COINS : ", new Label.LabelStyle(AssetLoader.font, Color.CYAN));
        coin = new Label(String.format("%03d", 0), new Label.LabelStyle(AssetLoader.font, Color.YELLOW));
        costLabel.setFontScale(game.dp * 0.1f);
        cost.setFontScale(game.dp * 0.1f);
        coinLabel.setFontScale(game.dp * 0.1f);
        coin.setFontScale(game.dp * 0.1f);

        // The root table fills the stage and stacks four rows: the title, the cost and coin line,
        // the two arrows, and the BACK and NEXT buttons.
        Table table = new Table();
        table.center();
        table.setFillParent(true);

        Table tTable = new Table();
        table.add(tTable);
        tTable.add(topLabelButton).size(screenWidth / 3, screenHeight / 10).pad(screenHeight / 50).expand().top();

        table.row();
        Table lTable = new Table();
        Table l1Table = new Table();
        Table l2Table = new Table();
        table.add(lTable).size(screenWidth, screenHeight / 25).pad(screenHeight / 25).top();
        lTable.add(l1Table).size(screenWidth / 2, screenHeight / 10).left().expand();
        lTable.add(l2Table).size(screenWidth / 2, screenHeight / 10).left().expand();
        l1Table.add(costLabel).left().padLeft(screenWidth / 3);
        l1Table.add(cost).left().padLeft(screenWidth / 100).expand();
        l2Table.add(coinLabel).left().padLeft(screenWidth / 20);
        l2Table.add(coin).left().padLeft(screenWidth / 100).expand();

        table.row();
        Table cTable = new Table();
        table.add(cTable).expand();
        cTable.add(levelArrowLeft).size(screenWidth / 20).pad(screenHeight / 100).expandX();
        // The large left pad pushes the right arrow across the screen, so the two arrows frame the
        // middle area that StartLevel masks.
        cTable.add(levelArrowRight).size(screenWidth / 20).pad(screenHeight / 100).padLeft(screenWidth / 2 + screenWidth / 10).expandX();

        table.row();
        Table bTable = new Table();
        table.add(bTable).expand();
        bTable.add(backButton).size(screenWidth / 6, screenWidth / 20).padTop(screenHeight / 50).expandX().top();
        bTable.add(nextButton).size(screenWidth / 6, screenWidth / 20).padTop(screenHeight / 50).padLeft(screenWidth / 2).expandX().top();
        stage.addActor(table);
        UP = new Vector3(0, 1, 0);
    }

    /**
     * Called by the owner each frame; it only draws, so the stage is never acted here.
     */
    public void Update() {
        if (update) {
            stage.draw();
        }
    }

    /**
     * The first ChangeLevel call uses whatever index is held now, before the saved value is read.
     * It then reads the saved level into index. The final ChangeLevel(false) steps it forward
     * once, refreshes labels and entities, and saves the result. For example, a saved 1 ends as
     * index 2, "snow".
     */
    public void StartLevel() {
        ChangeLevel(true);
        update = true;
        game.currentScreen = 1;
        game.stateManager.SetGameState(1);
        // Sets the RenderingSystem mask to a rectangle of half the screen's width and height,
        // placed at a quarter of the width and a third of the height.
        renderingSystem.SetMask(true, screenWidth / 4, screenHeight / 3, screenWidth / 2, screenHeight / 2);
        // Routes touches to this stage so the buttons respond; other screens must take input back
        // when they start.
        Gdx.input.setInputProcessor(stage);
        index = AssetLoader.getCurrentLevel();
        coins = AssetLoader.getCoinNumber();
        coin.setText(String.format("%03d", coins));
        ChangeLevel(false);
    }

    /**
     * Wraps in both directions over three slots: from 2 forward goes to 0, and from 0 in reverse
     * goes to 2. Each call also persists the new index through AssetLoader.setCurrentLevel.
     */
    private void ChangeLevel(boolean reverse) {
        if (reverse) {
            if (index > 0) {
                index--;
            } else {
                index = 2;
            }
        } else {
            if (index < 2) {
                index++;
            } else {
                index = 0;
            }
        }
        switch (index) {
            case 0:
                // Level_1 defaults to unlocked, so it has no priced branch.
                if (AssetLoader.getLevelStatus("Level_1", true)) {
                    this.cost.setText("UNLOCKED");
                    this.nextButton.setText("NEXT");
                    this.topLabelButton.setText("SELECT LEVEL");
                }
                ActivateLevel("country");
                break;
            case 1:
                // Levels 2 and 3 default to locked and each cost 2500 coins, the same price
                // NextBtn passes to LevelAvailable.
                if (AssetLoader.getLevelStatus("Level_2", false)) {
                    this.cost.setText("UNLOCKED");
                    this.nextButton.setText("NEXT");
                    this.topLabelButton.setText("SELECT LEVEL");
                } else {
                    this.nextButton.setText("UNLOCK");
                    this.cost.setText(String.format("%03d", 2500));
                    this.topLabelButton.setText("LEVEL COST : 2500");
                }
                ActivateLevel("desert");
                break;
            case 2:
                if (AssetLoader.getLevelStatus("Level_3", false)) {
                    this.cost.setText("UNLOCKED");
                    this.nextButton.setText("NEXT");
                    this.topLabelButton.setText("SELECT LEVEL");
                } else {
                    this.nextButton.setText("UNLOCK");
                    this.cost.setText(String.format("%03d", 2500));
                    this.topLabelButton.setText("LEVEL COST : 2500");
                }
                ActivateLevel("snow");
                break;
        }
        AssetLoader.setCurrentLevel(index);
    }

    /**
     * Assumes every entity in level has both a LevelComponent and a TransformComponent. The one
     * whose tag matches is shown and activated, and every other one is hidden and deactivated, so
     * only one level is live at a time.
     */
    private void ActivateLevel(String tag) {
        for (Entity lev : level) {
            if (lev.getComponent(LevelComponent.class).tag.equals(tag)) {
                lev.getComponent(TransformComponent.class).isHidden = false;
                lev.getComponent(LevelComponent.class).isActive = true;
            } else if (lev.getComponent(LevelComponent.class).tag.equals(tag)) {
                lev.getComponent(TransformComponent.class).isHidden = false;
                lev.getComponent(LevelComponent.class).isActive = true;
            } else if (lev.getComponent(LevelComponent.class).tag.equals(tag)) {
                lev.getComponent(TransformComponent.class).isHidden = false;
                lev.getComponent(LevelComponent.class).isActive = true;
            } else {
                lev.getComponent(TransformComponent.class).isHidden = true;
                lev.getComponent(LevelComponent.class).isActive = false;
            }
        }
        ChangBackground(tag);
    }

    /**
     * Same show-one-hide-the-rest rule as ActivateLevel, applied to the background entities, which
     * must carry BackgroundComponent and TransformComponent.
     */
    private void ChangBackground(String tag) {
        for (Entity back : background) {
            if (back.getComponent(BackgroundComponent.class).tag.equals(tag)) {
                back.getComponent(TransformComponent.class).isHidden = false;
                back.getComponent(BackgroundComponent.class).isActive = true;
            } else if (back.getComponent(BackgroundComponent.class).tag.equals(tag)) {
                back.getComponent(TransformComponent.class).isHidden = false;
                back.getComponent(BackgroundComponent.class).isActive = true;
            } else if (back.getComponent(BackgroundComponent.class).tag.equals(tag)) {
                back.getComponent(TransformComponent.class).isHidden = false;
                back.getComponent(BackgroundComponent.class).isActive = true;
            } else {
                back.getComponent(TransformComponent.class).isHidden = true;
                back.getComponent(BackgroundComponent.class).isActive = false;
            }
        }
    }

    public void BackBtn() {
        // Stops this stage being drawn before the home screen takes over.
        update = false;
        game.homeScreen.StartHome();
    }

    /**
     * Maps the current slot to its saved level name, default unlocked state and price, and these
     * must match the values used in ChangeLevel.
     */
    private void NextBtn() {
        switch (index) {
            case 0:
                LevelAvailable("Level_1", true, 0);
                break;
            case 1:
                LevelAvailable("Level_2", false, 2500);
                break;
            case 2:
                LevelAvailable("Level_3", false, 2500);
                break;
        }
    }

    /**
     * If the level is unlocked, it leaves for the garage. Otherwise it only opens the confirm
     * dialog when the coin count is at least price; for example, 2500 coins with a price of 2500
     * is allowed. The coin count is read again after the purchase.
     */
    private void LevelAvailable(final String levelName, boolean value, final int price) {
        boolean levelStatus = AssetLoader.getLevelStatus(levelName, value);
        if (levelStatus) {
            update = false;
            game.garageScreen.StartGarage();
        } else {
            if (AssetLoader.getCoinNumber() >= price) {
                // The answer comes back later through yes() or no(), so labels and saved data are
                // only changed once the player agrees.
                actionresolver.Confirm(new ConfirmInterface() {
                    @Override
                    public void yes() {
                        cost.setText("UNLOCKED");
                        nextButton.setText("NEXT");
                        topLabelButton.setText("SELECT LEVEL");
                        actionresolver.toast("New level unlocked");
                        // Saves the unlock first and then charges the coins; the coin label is
                        // then refreshed from the stored count.
                        AssetLoader.setLevelStatus(levelName, true);
                        AssetLoader.removeCoinNumber(price);
                        coin.setText(String.format("%03d", AssetLoader.getCoinNumber()));
                    }

                    @Override
                    public void no() {
                        actionresolver.toast("Transaction cancelled");
                    }

                }, "UNLOCK LEVEL", "Unlock this level for " + price + " coins", "UNLOCK", "CANCEL");
            } else {
                actionresolver.toast("Not enough coins");
            }
        }
    }

    @Override
    public void dispose() {
        // Only the stage is released here; the skin built in the constructor is not disposed.
        stage.dispose();
    }
}
