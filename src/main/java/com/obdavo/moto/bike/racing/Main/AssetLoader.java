/*
 * Keeps static handles to every loaded texture, model, font and sound, and wraps Preferences to
 * store settings, progress, the high score and coins. load() reads each handle from
 * Assets.manager, so it must run only after the manager has finished loading every queued path.
 * Otherwise AssetManager.get throws because the asset is not loaded. The preferences handle is
 * also set inside load(), so every getter and setter for settings needs load() to have run first.
 * Each setter flushes at once, which writes the value to storage on every call.
 */
package com.obdavo.moto.bike.racing.Main;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.Model;

public class AssetLoader {

    /**
     * Stays null until load() runs.
     */
    private static Preferences prefs;
    public static BitmapFont font;
    public static Texture ui, background, shadow, logoTexture;
    public static TextureAtlas atlas;
    public static Texture Biker_1, Biker_2, Biker_3, Biker_4, Bike_1,
 Bike_2, Bike_3, Bike_4;
    public static Model player, camper, copcar, salon, schoolbus, limo,
 suv, taxi, truck, sports,
            ictruck, pickuptruck;
    public static Model desert_set_1, desert_set_2, desert_set_3, desert_back,
            snow_set_1, snow_set_2, snow_set_3, snow_back, country_set_1,
            country_set_2, country_set_3, country_back;
    public static Sound music, brake, accle, crash, click;

    public static void load() {
        shadow = getAssetTexture("Shadow.png");
        logoTexture = getAssetTexture("logo.png");
        atlas = getTextureAtlas("ui/UIAtlas_01.atlas");
        ui = getAssetTexture("ui/UIAtlas_01.png");
        // This texture is created directly instead of being fetched from the manager, so disposing
        // the manager does not release it.
        background = new Texture(Gdx.files.internal("ui/SeamlessBG.png"));
        // Repeat wrapping makes texture coordinates outside zero to one tile the image instead of
        // stretching its edge pixels.
        background.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        Bike_1 = getAssetTexture("model/player/Bike_1.jpg");
        Bike_2 = getAssetTexture("model/player/Bike_2.jpg");
        Bike_3 = getAssetTexture("model/player/Bike_3.jpg");
        Bike_4 = getAssetTexture("model/player/Bike_4.jpg");
        Biker_1 = getAssetTexture("model/player/Biker_1.jpg");
        Biker_2 = getAssetTexture("model/player/Biker_2.jpg");
        Biker_3 = getAssetTexture("model/player/Biker_3.jpg");
        Biker_4 = getAssetTexture("model/player/Biker_4.jpg");
        player = getAssetModels("model/player/player.g3db");
        desert_set_1 = getAssetModels("model/set/DesertSet1.g3db");
        desert_set_2 = getAssetModels("model/set/DesertSet2.g3db");
        desert_set_3 = getAssetModels("model/set/DesertSet3.g3db");
        desert_back = getAssetModels("model/set/DesertBG.g3db");
        country_set_1 = getAssetModels("model/set/CountrySet1.g3db");
        country_set_2 = getAssetModels("model/set/CountrySet2.g3db");
        country_set_3 = getAssetModels("model/set/CountrySet3.g3db");
        country_back = getAssetModels("model/set/CountryBG.g3db");
        snow_set_1 = getAssetModels("model/set/SnowSet1.g3db");
        snow_set_2 = getAssetModels("model/set/SnowSet2.g3db");
        snow_set_3 = getAssetModels("model/set/SnowSet3.g3db");
        snow_back = getAssetModels("model/set/SnowBG.g3db");
        copcar = getAssetModels("model/vehicles/Copcar.g3db");
        camper = getAssetModels("model/vehicles/Camper.g3db");
        salon = getAssetModels("model/vehicles/Salon.g3db");
        limo = getAssetModels("model/vehicles/Limo.g3db");
        suv = getAssetModels("model/vehicles/SUV.g3db");
        taxi = getAssetModels("model/vehicles/Taxi.g3db");
        truck = getAssetModels("model/vehicles/Truck.g3db");
        sports = getAssetModels("model/vehicles/Sports.g3db");
        schoolbus = getAssetModels("model/vehicles/SchoolBus.g3db");
        pickuptruck = getAssetModels("model/vehicles/PickupTruck.g3db");
        ictruck = getAssetModels("model/vehicles/IcecreamTruck.g3db");
        font = getAssetFont("ui/uiskin.fnt");
        music = getAssetSound("sounds/BackgroundMusic.mp3");
        brake = getAssetSound("sounds/Brake1.mp3");
        click = getAssetSound("sounds/Button.wav");
        crash = getAssetSound("sounds/Crash.wav");
        accle = getAssetSound("sounds/CarAcclerate.mp3");
        prefs = Gdx.app.getPreferences("GMonks Entertainment");
    }

    public static void setHighScore(int value) {
        prefs.putInteger("highScore", value);
        prefs.flush();
    }

    public static void setCurrentLevel(int value) {
        prefs.putInteger("currentLevel", value);
        prefs.flush();
    }

    public static void setCurrentPlayer(int value) {
        // The key is spelled exactly as in getCurrentPlayer. Both must keep the same spelling or
        // the stored value will not be found.
        prefs.putInteger("currentPLayer", value);
        prefs.flush();
    }

    /**
     * Player and level status share one key space with each other, so the same name in both refers
     * to the same stored boolean.
     */
    public static void setPlayerStatus(String name, boolean value) {
        prefs.putBoolean(name, value);
        prefs.flush();
    }

    public static void setLevelStatus(String name, boolean value) {
        prefs.putBoolean(name, value);
        prefs.flush();
    }

    public static int getCurrentPlayer() {
        // Returns 0 when nothing has been stored yet.
        return prefs.getInteger("currentPLayer");
    }

    public static int getCurrentLevel() {
        return prefs.getInteger("currentLevel");
    }

    /**
     * The first call for an unknown name stores the given default and flushes it. For example,
     * getPlayerStatus("a", true) stores true, and a later getPlayerStatus("a", false) still
     * returns true.
     */
    public static boolean getPlayerStatus(String name, boolean value) {
        if (!prefs.contains(name)) {
            prefs.putBoolean(name, value);
            prefs.flush();
        }
        return prefs.getBoolean(name);
    }

    /**
     * Works like getPlayerStatus: the default is written only when the name is missing, and the
     * stored value wins after that.
     */
    public static boolean getLevelStatus(String name, boolean value) {
        if (!prefs.contains(name)) {
            prefs.putBoolean(name, value);
            prefs.flush();
        }
        return prefs.getBoolean(name);
    }

    public static int getHighScore() {
        return prefs.getInteger("highScore");
    }

    public static int getCoinNumber() {
        // The coin balance is kept under the key "bonus" and reads as 0 before any coins are
        // added.
        return prefs.getInteger("bonus");
    }

    public static void addCoinNumber(int number) {
        // Reads the balance, adds to it and writes it back, so a balance of 10 with 5 added stores
        // 15.
        prefs.putInteger("bonus", (prefs.getInteger("bonus") + number));
        prefs.flush();
    }

    public static void removeCoinNumber(int number) {
        // Subtracts in the same read, change and write way as addCoinNumber.
        prefs.putInteger("bonus", (prefs.getInteger("bonus") - number));
        prefs.flush();
    }

    public static boolean getSounds() {
        // Sound counts as enabled until a value has been stored.
        return prefs.getBoolean("sound", true);
    }

    public static void setSounds(boolean value) {
        prefs.putBoolean("sound", value);
        prefs.flush();
    }

    /**
     * Each typed lookup below needs the path to have been queued in Assets.load with the same type
     * and loading to have finished.
     */
    public static TextureAtlas getTextureAtlas(String fileName) {
        return Assets.manager.get(fileName, TextureAtlas.class);
    }

    public static Texture getAssetTexture(String fileName) {
        return Assets.manager.get(fileName, Texture.class);
    }

    public static Sound getAssetSound(String fileName) {
        return Assets.manager.get(fileName, Sound.class);
    }

    public static Model getAssetModels(String fileName) {
        return Assets.manager.get(fileName, Model.class);
    }

    public static BitmapFont getAssetFont(String fileName) {
        return Assets.manager.get(fileName, BitmapFont.class);
    }

}
