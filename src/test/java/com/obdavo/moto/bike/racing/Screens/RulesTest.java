/*
 * Checks the rules the jobs rest on, with numbers at their edges. Each test places an object or
 * sets a value just inside or just outside a limit on the game's thread, steps a few frames, and
 * compares positions, speeds, coins, labels and screens with exact expected values. It reuses
 * JobsTest's helpers and TestGame's shared game, and every test starts a fresh game with fresh
 * preferences.
 */
package com.obdavo.moto.bike.racing.Screens;

import static com.obdavo.moto.bike.racing.Screens.JobsTest.*;
import static com.obdavo.moto.bike.racing.Screens.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.obdavo.moto.bike.racing.Components.CollisionComponent;
import com.obdavo.moto.bike.racing.Components.PlayerComponent;
import com.obdavo.moto.bike.racing.Components.StateComponent;
import com.obdavo.moto.bike.racing.Components.TransformComponent;
import com.obdavo.moto.bike.racing.Components.VehicleComponent;
import com.obdavo.moto.bike.racing.Main.AssetLoader;
import com.obdavo.moto.bike.racing.Systems.RenderingSystem;

/** The rules the jobs rest on: collisions, wrapping, limits, prices, scores and the back key. */
class RulesTest {

    /**
     * Closes and disposes the game the last test left running.
     */
    @AfterAll
    static void closeGame() {
        close();
    }

    static Vector3 position(Entity entity) {
        return entity.getComponent(TransformComponent.class).position;
    }

    static int playerState() {
        return player().getComponent(StateComponent.class).get();
    }

    static void setCoins(int coins) {
        // addCoinNumber is given the difference, which is negative when lowering the count. For
        // example, going from 40 coins to 2499 adds 2459.
        run(() -> AssetLoader.addCoinNumber(coins - AssetLoader.getCoinNumber()));
    }

    @Test
    void aVehicleHitsOnlyWithinThreeQuartersOfItsWidthAndItsDepth() {
        start();
        race();
        Entity car = entities(VehicleComponent.class).first();
        CollisionComponent box = car.getComponent(CollisionComponent.class);
        // A hit needs the car's x within three quarters of its box width and its z within the box
        // depth of the player.
        float reach = box.cWidth * 0.75f;
        // First the car sits 0.05 past the width reach, then 0.05 past the depth. Neither position
        // is a hit, so the player's state stays 3.
        run(() -> position(car).set(reach + 0.05f, 0, 0));
        frames(2);
        run(() -> position(car).set(0, 0, -(box.cDepth + 0.05f)));
        frames(2);
        assertEquals(3, playerState());
        // Inside both limits by 0.05, a single frame is enough to switch the player to state 5.
        run(() -> position(car).set(reach - 0.05f, 0, -(box.cDepth - 0.05f)));
        frames(1);
        assertEquals(5, playerState());
    }

    @Test
    void shownRoadSetsWrapBehindTheOthersAndHiddenOnesStay() {
        start();
        race();
        Entity road = levelSet(false), other = levelSet(true);
        float otherZ = position(other).z;
        // The shown set is placed just short of the point that one frame's move takes it past.
        run(() -> position(road).z = 101.95f);
        frames(1);
        // After that frame it sits at exactly -204, while the hidden set keeps its z.
        assertEquals(-204f, position(road).z);
        assertEquals(otherZ, position(other).z);
    }

    @Test
    void trafficRespawnsAheadOnceItLeavesTheRange() {
        start();
        race();
        Entity passed = entities(VehicleComponent.class).get(0);
        Entity lost = entities(VehicleComponent.class).get(1);
        run(() -> {
            rider().MOVE_SPEED = 0.2f;
            // At z 9.95 with speed 0.2, one frame carries the car out of range. It then reappears
            // at z -200 with its x within ±4.5.
            position(passed).set(4.5f, 0, 9.95f);
        });
        frames(1);
        assertEquals(-200f, position(passed).z);
        assertTrue(Math.abs(position(passed).x) <= 4.5f);
        run(() -> {
            rider().MOVE_SPEED = 0f;
            // With the rider stopped, a car at the far end of the range is also sent back to z
            // -200.
            position(lost).set(4.5f, 0, -399.95f);
        });
        frames(1);
        assertEquals(-200f, position(lost).z);
    }

    @Test
    void speedStaysBetweenItsLimits() {
        start();
        race();
        PlayerComponent rider = rider();
        run(() -> {
            rider.MOVE = true;
            // The speed starts just under the maximum while accelerating. On each of the 10 frames
            // it must stay within one acceleration step above the maximum and one deceleration
            // step below it.
            rider.MOVE_SPEED = rider.MAX_VELOCITY - 0.001f;
        });
        for (int i = 0; i < 10; i++) {
            frames(1);
            assertTrue(rider.MOVE_SPEED <= rider.MAX_VELOCITY + rider.MOVE_ACCELERATION);
            assertTrue(rider.MOVE_SPEED >= rider.MAX_VELOCITY - rider.MOVE_DEACCELERATION);
        }
        run(() -> {
            rider.MOVE = false;
            rider.BREAK = true;
            // One 0.01 brake step takes MIN + 0.005 down to MIN - 0.005. The other four frames
            // leave it there, so braking stops once the speed is below the minimum.
            rider.MOVE_SPEED = rider.MIN_VELOCITY + 0.005f;
        });
        frames(5);
        assertEquals(rider.MIN_VELOCITY - 0.005f, rider.MOVE_SPEED, 1e-5f);
        run(() -> {
            rider.BREAK = false;
            // With neither pedal held, 0.5 falls to 0.49 over 10 frames, which is 0.001 a frame.
            rider.MOVE_SPEED = 0.5f;
        });
        frames(10);
        assertEquals(0.49f, rider.MOVE_SPEED, 1e-5f);
    }

    @Test
    void steeringStopsAtTheSideLimits() {
        start();
        race();
        PlayerComponent rider = rider();
        Stage hud = game.gameScreen.stage;
        // The player starts 0.01 inside the right limit.
        run(() -> position(player()).x = rider.SIDE_MOVE_LIMIT - 0.01f);
        touch(imageButtons(hud).get(2), InputEvent.Type.touchDown);
        assertEquals("TurnRight", clip());
        frames(5);
        // One 0.05 step lands on limit + 0.04. No step follows once the player is past the limit,
        // so the overshoot is at most one step. The left side is checked the same way, mirrored.
        assertEquals(rider.SIDE_MOVE_LIMIT + 0.04f, position(player()).x, 1e-5f);
        touch(imageButtons(hud).get(2), InputEvent.Type.touchUp);
        run(() -> position(player()).x = -rider.SIDE_MOVE_LIMIT + 0.01f);
        touch(imageButtons(hud).get(1), InputEvent.Type.touchDown);
        frames(5);
        assertEquals(-rider.SIDE_MOVE_LIMIT - 0.04f, position(player()).x, 1e-5f);
    }

    @Test
    void levelsWrapAndUnlockOnlyWhenTheCoinsReachThePrice() {
        start();
        click(game.homeScreen.stage, "PLAY");
        Stage level = game.levelScreen.stage;
        // Image button 0 steps back from level 0 and wraps to "snow", which is Level_3 and costs
        // 2500.
        press(imageButtons(level).get(0));
        assertEquals(List.of("snow"), shownLevels());
        assertTrue(texts(level).contains("LEVEL COST : 2500"));
        setCoins(2499);
        click(level, "UNLOCK");
        assertEquals("toast Not enough coins", resolver.last());
        setCoins(2500);
        click(level, "UNLOCK");
        resolver.answer(false);
        // Cancelling leaves the level locked and the coins unspent.
        assertEquals("toast Transaction cancelled", resolver.last());
        assertFalse(AssetLoader.getLevelStatus("Level_3", false));
        click(level, "UNLOCK");
        resolver.answer(true);
        assertTrue(AssetLoader.getLevelStatus("Level_3", false));
        assertEquals(0, AssetLoader.getCoinNumber());
        // Buying it spends every coin. The screen then shows UNLOCKED, the NEXT caption and "000"
        // coins.
        assertTrue(texts(level).containsAll(List.of("UNLOCKED", "NEXT", "000")));
        // Image button 1 steps forward from the last level and wraps to level 0.
        press(imageButtons(level).get(1));
        assertEquals(List.of("country"), shownLevels());
        assertEquals(0, AssetLoader.getCurrentLevel());
    }

    @Test
    void bikesWrapAndUnlockOnlyWhenTheCoinsReachThePrice() {
        start();
        click(game.homeScreen.stage, "PLAY");
        click(game.levelScreen.stage, "NEXT");
        Stage garage = game.garageScreen.stage;
        // Image button 0 steps back from bike 0 and wraps to bike 2, which costs 7500.
        press(imageButtons(garage).get(0));
        assertEquals(2, AssetLoader.getCurrentPlayer());
        assertSame(AssetLoader.Bike_3, texture(0));
        assertTrue(texts(garage).contains("BIKE COST : 7500"));
        setCoins(7499);
        click(garage, "UNLOCK");
        assertEquals("toast Not enough coins", resolver.last());
        setCoins(7500);
        click(garage, "UNLOCK");
        resolver.answer(false);
        assertEquals("toast Transaction cancelled", resolver.last());
        click(garage, "UNLOCK");
        resolver.answer(true);
        assertTrue(AssetLoader.getPlayerStatus("Biker_3", false));
        assertEquals(0, AssetLoader.getCoinNumber());
        // Image button 1 steps forward from bike 2 and wraps to bike 0, which repaints biker 1's
        // texture.
        press(imageButtons(garage).get(1));
        assertEquals(0, AssetLoader.getCurrentPlayer());
        assertSame(AssetLoader.Biker_1, texture(1));
    }

    @Test
    void aLowerScoreKeepsTheBestAndStillEarnsCoins() {
        start();
        run(() -> AssetLoader.setHighScore(500));
        race();
        run(() -> rider().TOTALDISTANCE = 104);
        crash();
        // The score of 104 stays under the best of 500, so the best is kept. The coins are still
        // 104 / 10 rounded down, which is 10, shown as "010".
        assertEquals(List.of("104", "500", "010"), texts(game.gameOverScreen.stage).subList(3, 6));
        assertEquals(500, AssetLoader.getHighScore());
        assertEquals(10, AssetLoader.getCoinNumber());
    }

    @Test
    void backStepsOutOfEachScreenOncePerCooldown() {
        start();
        // 40 frames wait out the cooldown. The key is then held for two frames, but only one exit
        // question opens.
        frames(40);
        keys.add(131);
        frames(2);
        keys.clear();
        assertEquals(6, game.currentScreen);
        // This back press closes the exit question, so PLAY can be reached again.
        back();
        click(game.homeScreen.stage, "PLAY");
        back();
        assertEquals(0, game.currentScreen);
        click(game.homeScreen.stage, "PLAY");
        click(game.levelScreen.stage, "NEXT");
        back();
        assertEquals(1, game.currentScreen);
        click(game.levelScreen.stage, "NEXT");
        click(game.garageScreen.stage, "NEXT");
        // From the race, back pauses (screen 5) and a second back resumes (screen 3).
        back();
        assertEquals(5, game.currentScreen);
        back();
        assertEquals(3, game.currentScreen);
        crash();
        resolver.calls.clear();
        // On the results screen back neither changes the screen nor calls the resolver.
        back();
        assertEquals(4, game.currentScreen);
        assertTrue(resolver.calls.isEmpty());
    }

    @Test
    void modelsAreDrawnFarthestFirst() {
        start();
        // The lowest finite float, so the first entity always passes.
        float previous = -Float.MAX_VALUE;
        // RenderingSystem's entities must come in ascending z, farthest first, right after home
        // opens.
        for (Entity entity : engine().getSystem(RenderingSystem.class).getEntities()) {
            float z = position(entity).z;
            assertTrue(z >= previous);
            previous = z;
        }
    }
}
