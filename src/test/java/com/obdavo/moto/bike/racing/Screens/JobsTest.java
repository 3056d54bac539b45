/*
 * Drives each job a user can do, end to end, on a headless game. Each test opens a fresh game
 * through TestGame, taps the screens' own buttons, steps frames and then checks the current
 * screen, the saved progress, the recorded sound calls and the calls to the recording resolver.
 * The helpers below chain these steps into a race start, a hit and a crash, and into lookups on
 * the player's entity. All tests share TestGame's static game, so each one begins with start() or
 * launch(), and both of those close the previous game first.
 */
package com.obdavo.moto.bike.racing.Screens;

import static com.obdavo.moto.bike.racing.Screens.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.obdavo.moto.bike.racing.Components.AnimationComponent;
import com.obdavo.moto.bike.racing.Components.LevelComponent;
import com.obdavo.moto.bike.racing.Components.ModelComponent;
import com.obdavo.moto.bike.racing.Components.PlayerComponent;
import com.obdavo.moto.bike.racing.Components.StateComponent;
import com.obdavo.moto.bike.racing.Components.TransformComponent;
import com.obdavo.moto.bike.racing.Components.VehicleComponent;
import com.obdavo.moto.bike.racing.Main.AssetLoader;
import com.obdavo.moto.bike.racing.Main.Assets;
import com.obdavo.moto.bike.racing.Main.GameEngine;

/** One test for each job the game offers its user, played through the screens' own buttons. */
class JobsTest {

    /**
     * The last test leaves its game running, so this closes and disposes it once every test in the
     * class has run.
     */
    @AfterAll
    static void closeGame() {
        close();
    }

    /**
     * Goes from home to a running race. PLAY opens the level screen, that screen's NEXT opens the
     * garage, and the garage's NEXT starts the race, which the checks below see as screen 3.
     */
    static void race() {
        click(game.homeScreen.stage, "PLAY");
        click(game.levelScreen.stage, "NEXT");
        click(game.garageScreen.stage, "NEXT");
    }

    /** Puts a vehicle on the bike. */
    static void hit() {
        // Takes the first vehicle entity. The move runs on the game's thread, so it lands between
        // two frames.
        Entity car = entities(VehicleComponent.class).first();
        run(() -> car.getComponent(TransformComponent.class).position
                .set(player().getComponent(TransformComponent.class).position));
        // Two frames pass so the overlap is processed before the caller checks the rider's state.
        frames(2);
    }

    /** A hit, then the results a second later. */
    static void crash() {
        hit();
        // The test steps no frames while it waits. Each poll only reads currentScreen on the
        // game's thread. Screen 4 is the results screen, as the game-over checks show.
        await(() -> get(() -> game.currentScreen) == 4);
        // One more frame, so the results screen has rendered once before the caller reads its
        // labels.
        frames(1);
    }

    /**
     * Lists the tag of each shown road set once, in entity order. Several sets can share a tag, so
     * two shown "country" sets give ["country"].
     */
    static List<String> shownLevels() {
        List<String> tags = new ArrayList<>();
        for (Entity set : entities(LevelComponent.class)) {
            String tag = set.getComponent(LevelComponent.class).tag;
            if (!set.getComponent(TransformComponent.class).isHidden && !tags.contains(tag)) tags.add(tag);
        }
        return tags;
    }

    /** The first road set that is hidden, or shown. */
    static Entity levelSet(boolean hidden) {
        // Returns the first match in entity order, and fails the test when no set has the asked
        // hidden flag.
        for (Entity set : entities(LevelComponent.class))
            if (set.getComponent(TransformComponent.class).isHidden == hidden) return set;
        throw new AssertionError("no such road set");
    }

    static Texture texture(int material) {
        // Material 0 carries the bike's texture and material 1 the biker's, as the garage checks
        // rely on. The cast expects a diffuse TextureAttribute on that material.
        Material m = player().getComponent(ModelComponent.class).instance.materials.get(material);
        return ((TextureAttribute) m.get(TextureAttribute.Diffuse)).textureDescription.texture;
    }

    static String clip() {
        // The id of the clip the player's controller is playing now, for example "TurnLeft" while
        // the left button is held.
        return player().getComponent(AnimationComponent.class).controller.current.animation.id;
    }

    static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    void startLoadsEverythingThenOpensHomeWithMusic() {
        launch(true);
        // launch() does not wait for loading, so this first check sees the loading screen with
        // assets still queued. Both parts are read in one task, so they describe the same moment.
        assertTrue(get(() -> game.getScreen() == game.loadingScreen && !Assets.manager.isFinished()));
        loadUntilHome();
        assertTrue(Assets.manager.isFinished());
        assertNotNull(AssetLoader.player);
        assertEquals(0, game.currentScreen);
        // The input proxy keeps the last processor the game set, so this shows that home's stage
        // now receives touches.
        assertSame(game.homeScreen.stage, processor);
        // Music is a recorded sound, and opening home loops it and then plays it, in that order.
        assertEquals(List.of("loop", "play"), calls(AssetLoader.music));
    }

    @Test
    void homeButtonsOpenLevelsFlipSoundAndCallRateAndShare() {
        start();
        Stage home = game.homeScreen.stage;
        click(home, "SOUND OFF");
        assertFalse(AssetLoader.getSounds());
        assertEquals("stop", last(calls(AssetLoader.music)));
        click(home, "SOUND ON");
        assertTrue(AssetLoader.getSounds());
        assertEquals("play", last(calls(AssetLoader.music)));
        // button() fails when no button has this caption, so this checks that the toggle's caption
        // went back to SOUND OFF.
        button(home, "SOUND OFF");
        click(home, "RATE US");
        click(home, "SHARE");
        // Neither sound toggle reaches the resolver, so only these two calls are logged.
        assertEquals(List.of("ShowRateDialog", "ShareIntent"), resolver.calls);
        click(home, "PLAY");
        assertEquals(1, game.currentScreen);
        assertSame(game.levelScreen.stage, processor);
    }

    @Test
    void backOnHomeAsksToExitAndYesCloses() {
        start();
        // back() first waits out the cooldown. On home the key raises the exit question, shown as
        // screen 6.
        back();
        assertEquals("Confirm EXIT GAME Yes/No", resolver.last());
        assertEquals(6, game.currentScreen);
        // Answering no closes the question and returns to home.
        resolver.answer(false);
        assertEquals(0, game.currentScreen);
        // The first press raises the question again, and the second steps back out of it without
        // an answer, so home stays open.
        back();
        back();
        assertEquals(0, game.currentScreen);
        back();
        // Answering yes exits the game. Disposal sets Assets.manager to null, which is what the
        // wait looks for.
        resolver.answer(true);
        await(() -> Assets.manager == null);
    }

    @Test
    void levelScreenStepsLevelsUnlocksWithCoinsAndOpensGarage() {
        start();
        click(game.homeScreen.stage, "PLAY");
        Stage level = game.levelScreen.stage;
        // Level 0, "country", is shown first. Image button 1 steps to the next level.
        assertEquals(List.of("country"), shownLevels());
        press(imageButtons(level).get(1));
        assertEquals(List.of("desert"), shownLevels());
        assertEquals(1, AssetLoader.getCurrentLevel());
        // Level 1 is locked and a fresh game has no coins, so the purchase ends with a toast.
        click(level, "UNLOCK");
        assertEquals("toast Not enough coins", resolver.last());
        // The player now has 3000 coins and 500 are left after the unlock, so level 1 costs 2500.
        run(() -> AssetLoader.addCoinNumber(3000));
        click(level, "UNLOCK");
        assertEquals("Confirm UNLOCK LEVEL UNLOCK/CANCEL", resolver.last());
        resolver.answer(true);
        assertTrue(AssetLoader.getLevelStatus("Level_2", false));
        assertEquals(500, AssetLoader.getCoinNumber());
        click(level, "NEXT");
        assertEquals(2, game.currentScreen);
        click(game.garageScreen.stage, "BACK");
        assertEquals(1, game.currentScreen);
        // The level chosen here is still shown after a trip to the garage and back.
        assertEquals(List.of("desert"), shownLevels());
        click(level, "BACK");
        assertEquals(0, game.currentScreen);
    }

    @Test
    void garageStepsBikesPaintsThePlayerUnlocksAndStartsTheRace() {
        start();
        click(game.homeScreen.stage, "PLAY");
        click(game.levelScreen.stage, "NEXT");
        Stage garage = game.garageScreen.stage;
        assertEquals(2, game.currentScreen);
        // A fresh game paints bike 0. Image button 1 steps to bike 1 and repaints both the bike
        // and the biker materials.
        assertSame(AssetLoader.Bike_1, texture(0));
        press(imageButtons(garage).get(1));
        assertSame(AssetLoader.Bike_2, texture(0));
        assertSame(AssetLoader.Biker_2, texture(1));
        assertEquals(1, AssetLoader.getCurrentPlayer());
        // The shown price is 5000. A fresh game has 0 coins, so adding exactly 5000 leaves 0 after
        // the unlock.
        assertTrue(texts(garage).contains("5000"));
        run(() -> AssetLoader.addCoinNumber(5000));
        click(garage, "UNLOCK");
        assertEquals("Confirm UNLOCK PLAYER UNLOCK/CANCEL", resolver.last());
        resolver.answer(true);
        assertTrue(AssetLoader.getPlayerStatus("Biker_2", false));
        assertEquals(0, AssetLoader.getCoinNumber());
        click(garage, "NEXT");
        assertEquals(3, game.currentScreen);
        assertSame(game.gameScreen.stage, processor);
    }

    @Test
    void raceShowsHudAcceleratesBrakesSteersAndScrolls() {
        start();
        race();
        Stage hud = game.gameScreen.stage;
        // The HUD image buttons in layout order: 0 pauses, 1 steers left, 3 brakes and 4
        // accelerates. RulesTest uses 2 to steer right.
        List<ImageButton> buttons = imageButtons(hud);
        PlayerComponent rider = rider();
        Entity set = levelSet(false);
        Entity car = entities(VehicleComponent.class).first();
        float setZ = set.getComponent(TransformComponent.class).position.z;
        float carZ = car.getComponent(TransformComponent.class).position.z;

        // Holding accelerate for 20 frames brings the speed to 0.2, which the HUD shows as "020".
        // Road sets and traffic both move toward +z.
        touch(buttons.get(4), InputEvent.Type.touchDown);
        frames(20);
        assertEquals(0.2f, rider.MOVE_SPEED, 1e-4f);
        assertTrue(texts(hud).containsAll(List.of("SCORE", "SPEED", "020")));
        assertTrue(set.getComponent(TransformComponent.class).position.z > setZ);
        assertTrue(car.getComponent(TransformComponent.class).position.z > carZ);
        touch(buttons.get(4), InputEvent.Type.touchUp);

        // Braking for 5 frames lowers the speed from 0.2 to 0.15, which is 0.01 a frame, and plays
        // the brake sound.
        touch(buttons.get(3), InputEvent.Type.touchDown);
        frames(5);
        assertEquals(0.15f, rider.MOVE_SPEED, 1e-4f);
        assertEquals("play", last(calls(AssetLoader.brake)));
        touch(buttons.get(3), InputEvent.Type.touchUp);

        // touchDown switches the clip at once, before any frame runs. The 10 frames move the
        // player to negative x and advance the clip's time, and releasing the button returns the
        // clip to "Play".
        touch(buttons.get(1), InputEvent.Type.touchDown);
        assertEquals("TurnLeft", clip());
        frames(10);
        assertTrue(player().getComponent(TransformComponent.class).position.x < 0);
        assertTrue(player().getComponent(AnimationComponent.class).controller.current.time > 0);
        touch(buttons.get(1), InputEvent.Type.touchUp);
        assertEquals("Play", clip());
    }

    @Test
    void touchingAVehicleEndsTheRaceAndShowsTheResultsASecondLater() {
        start();
        race();
        // The distance is set on the game's thread before the hit, so the results screen shows a
        // known score.
        run(() -> rider().TOTALDISTANCE = 157);
        hit();
        assertEquals(5, player().getComponent(StateComponent.class).get());
        assertEquals("play", last(calls(AssetLoader.crash)));
        // Right after the hit the player's state is 5, but the race screen stays open until the
        // results appear a second later.
        assertEquals(3, game.currentScreen);
        await(() -> get(() -> game.currentScreen) == 4);
        // Labels 3 to 5 hold the score, the best score and the coins earned. Coins are distance /
        // 10 rounded down, so 157 earns 15, shown as "015".
        assertEquals(List.of("157", "157", "015"), texts(game.gameOverScreen.stage).subList(3, 6));
        assertEquals(157, AssetLoader.getHighScore());
        assertEquals(15, AssetLoader.getCoinNumber());
    }

    @Test
    void pauseAsksHomeOrResume() {
        start();
        race();
        // Image button 0 pauses: screen 5 raises the HOME/RESUME question. Answering no resumes
        // the race on screen 3 with player state 3.
        press(imageButtons(game.gameScreen.stage).get(0));
        assertEquals("Confirm PAUSE GAME HOME/RESUME", resolver.last());
        assertEquals(5, game.currentScreen);
        resolver.answer(false);
        assertEquals(3, game.currentScreen);
        assertEquals(3, player().getComponent(StateComponent.class).get());
        // Back during a race raises the same question, and answering yes goes home.
        back();
        assertEquals(5, game.currentScreen);
        resolver.answer(true);
        assertEquals(0, game.currentScreen);
        assertSame(game.homeScreen.stage, processor);
    }

    @Test
    void gameOverRestartsOrGoesHome() {
        start();
        race();
        crash();
        // The distance is changed while the results are shown, and RESTART must reset it to 0 for
        // the new race.
        run(() -> rider().TOTALDISTANCE = 50);
        click(game.gameOverScreen.stage, "RESTART");
        assertEquals(3, game.currentScreen);
        assertEquals(0, rider().TOTALDISTANCE);
        crash();
        click(game.gameOverScreen.stage, "HOME");
        assertEquals(0, game.currentScreen);
        assertSame(game.homeScreen.stage, processor);
        // A race started again after HOME also begins with the distance at 0.
        run(() -> rider().TOTALDISTANCE = 50);
        race();
        assertEquals(0, rider().TOTALDISTANCE);
    }

    @Test
    void progressSurvivesARestart() {
        start();
        // Each value is written on the game's thread. restart(false) then reuses the same
        // preferences folder, so every value below has to come back from the saved preferences.
        run(() -> {
            AssetLoader.setHighScore(321);
            AssetLoader.addCoinNumber(40);
            AssetLoader.setLevelStatus("Level_3", true);
            AssetLoader.setPlayerStatus("Biker_3", true);
            AssetLoader.setSounds(false);
            AssetLoader.setCurrentPlayer(2);
        });
        restart(false);
        assertEquals(321, AssetLoader.getHighScore());
        assertEquals(40, AssetLoader.getCoinNumber());
        assertTrue(AssetLoader.getLevelStatus("Level_3", false));
        assertTrue(AssetLoader.getPlayerStatus("Biker_3", false));
        assertFalse(AssetLoader.getSounds());
        assertEquals(2, AssetLoader.getCurrentPlayer());
        // Sound was saved as off, so the new home screen never calls the music and its toggle
        // reads SOUND ON.
        assertTrue(calls(AssetLoader.music).isEmpty());
        button(game.homeScreen.stage, "SOUND ON");
    }

    @Test
    void resumeWhileLoadingReturnsToLoadingAndCloseDisposes() {
        start();
        // Once everything is loaded, resume keeps the game screen.
        run(() -> game.resume());
        assertTrue(get(() -> game.getScreen()) instanceof GameEngine);
        run(() -> {
            // Unloading logo.png and queueing it again leaves the manager unfinished, so resume
            // has to return to the loading screen.
            Assets.manager.unload("logo.png");
            Assets.manager.load("logo.png", Texture.class);
            game.resume();
        });
        assertSame(game.loadingScreen, get(() -> game.getScreen()));
        loadUntilHome();
        assertTrue(Assets.manager.isFinished());
        // close() disposes the game, and disposal sets Assets.manager to null.
        close();
        assertNull(Assets.manager);
    }
}
