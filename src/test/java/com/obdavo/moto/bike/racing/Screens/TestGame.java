/*
 * Runs the real game on libGDX's headless backend, with hand-written proxies for GL, graphics,
 * input and audio, and lets the test thread drive it. launch() starts the backend, whose own
 * thread calls create. From then on the game only moves when a test posts work through get, run or
 * frames, because the listener's render does nothing. Static state carries from one call to the
 * next: the game, the resolver, the held keys and the input processor. That is why launch always
 * closes the previous game and clears the resolver first. Helpers walk a stage's actor tree to
 * find labels and buttons, and fire touch events at them directly.
 */
package com.obdavo.moto.bike.racing.Screens;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.obdavo.moto.bike.racing.Components.PlayerComponent;
import com.obdavo.moto.bike.racing.GameMaster;
import com.obdavo.moto.bike.racing.Main.ActionResolver;
import com.obdavo.moto.bike.racing.Main.Assets;
import com.obdavo.moto.bike.racing.Main.ConfirmInterface;
import com.obdavo.moto.bike.racing.Main.GameEngine;

/**
 * Runs the whole game on libGDX's headless backend. A fake GL hands out ids and reports every
 * shader compiled, a fake graphics gives a fixed window and frame time, a fake input takes key
 * presses and keeps the input processor, and a fake audio records what each sound is asked to do.
 * Frames run only when a test asks for them.
 */
final class TestGame {

    /**
     * A temporary folder made once per test run. If it cannot be created, the class fails to load.
     */
    static final File HOME;
    static {
        try {
            HOME = Files.createTempDirectory("moto-test-home").toFile();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The headless backend keeps preferences under user.home: keep them in a temporary folder.
        System.setProperty("user.home", HOME.getPath());
    }

    /**
     * The game last launched. It is still set after closing, so close() also checks
     * Assets.manager.
     */
    static GameMaster game;
    /**
     * One resolver shared by every game and cleared on each launch.
     */
    static final Resolver resolver = new Resolver();
    /**
     * Key codes that isKeyJustPressed reports on every frame, for as long as they stay in the set.
     */
    static final Set<Integer> keys = new HashSet<>();
    /**
     * The processor the game set last. Tests compare it with a stage to see which screen receives
     * touches.
     */
    static InputProcessor processor;
    /**
     * Names the preferences folder. It grows by one for each fresh game, so the second fresh start
     * uses ".prefs-2/". restart(false) keeps the last folder.
     */
    private static int preferencesFolder;

    /** A fresh game at the home screen, with its own preferences. */
    static GameMaster start() {
        return restart(true);
    }

    /** Closes the running game, if any, and starts a new one at home, with fresh or the last preferences. */
    static GameMaster restart(boolean freshPreferences) {
        launch(freshPreferences);
        loadUntilHome();
        return game;
    }

    static void launch(boolean freshPreferences) {
        // The HeadlessApplication constructor starts the backend's thread and returns without
        // waiting for create, so callers wait with loadUntilHome() or get() before reading the
        // game.
        close();
        resolver.calls.clear();
        resolver.pending = null;
        if (freshPreferences) preferencesFolder++;
        final GameMaster master = new GameMaster(resolver);
        game = master;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = ".prefs-" + preferencesFolder + "/";
        new HeadlessApplication(new ApplicationListener() {
            @Override
            public void create() {
                // These are set inside create, on the backend's thread, before master.create(), so
                // the game only ever sees the proxies.
                Gdx.gl = Gdx.gl20 = fakeGL();
                // Every frame lasts 1/60 s in a 1280x720 window, whenever the test runs it.
                Gdx.graphics = (Graphics) fake(Graphics.class, (p, m, a) -> {
                    switch (m.getName()) {
                    // A fixed 1/60 s makes 60 rendered frames one second of game time, whatever
                    // the wall-clock time.
                    case "getDeltaTime": return 1 / 60f;
                    case "getWidth": case "getBackBufferWidth": return 1280;
                    case "getHeight": case "getBackBufferHeight": return 720;
                    default: return zero(m.getReturnType());
                    }
                });
                Gdx.input = (Input) fake(Input.class, (p, m, a) -> {
                    switch (m.getName()) {
                    // True on every frame the key is in the set, not just the first one.
                    case "isKeyJustPressed": return keys.contains((Integer) a[0]);
                    case "setInputProcessor": processor = (InputProcessor) a[0]; return null;
                    case "getInputProcessor": return processor;
                    default: return zero(m.getReturnType());
                    }
                });
                // Each new sound gets its own Recorder, so calls() keeps a separate log for each
                // sound.
                Gdx.audio = (Audio) fake(Audio.class, (p, m, a) -> m.getName().equals("newSound")
                        ? fake(Sound.class, new Recorder()) : zero(m.getReturnType()));
                master.create();
            }
            @Override public void resize(int width, int height) { master.resize(width, height); }
            // The backend's loop renders nothing by itself. Frames happen only through frames().
            @Override public void render() { }
            @Override public void pause() { master.pause(); }
            @Override public void resume() { master.resume(); }
            // Reached through Gdx.app.exit() in close(). Disposal sets Assets.manager to null.
            @Override public void dispose() { master.dispose(); }
        }, config);
    }

    static void loadUntilHome() {
        // Each poll renders 20 frames on the game's thread, then checks for the game screen. The
        // wait gives up after await's 20 s.
        await(() -> {
            frames(20);
            return get(() -> game.getScreen() instanceof GameEngine);
        });
    }

    /** Asks the running game to exit and waits until it is disposed. */
    static void close() {
        // There is nothing to close when no game has run or the last one is already disposed.
        if (game == null || Assets.manager == null) return;
        // exit() only asks the backend's loop to end. Disposal runs on that thread, so the test
        // waits for its result.
        Gdx.app.exit();
        await(() -> Assets.manager == null);
    }

    /**
     * Polls on the calling thread every 10 ms and fails with "timed out" after 20 s.
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs on the game's thread, between frames, and waits for it. */
    static <T> T get(Callable<T> task) {
        FutureTask<T> future = new FutureTask<>(task);
        // The task runs between frames on the game's thread, and the test thread blocks for its
        // result for up to 20 s.
        Gdx.app.postRunnable(future);
        try {
            return future.get(20, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            // The task's own failure is unwrapped, so an assertion that fails on the game's thread
            // fails the test as itself. Checked exceptions are wrapped in a RuntimeException.
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void run(Runnable task) {
        get(() -> {
            task.run();
            return null;
        });
    }

    static void frames(int count) {
        run(() -> {
            // All the frames run in one task, so no test code runs between them.
            for (int i = 0; i < count; i++) game.render();
        });
    }

    /** Presses back once the 0.5 s cooldown has passed. */
    static void back() {
        // 40 frames at 1/60 s are about 0.67 s, more than the 0.5 s cooldown. The key stays in the
        // set for one frame only, so it counts once.
        frames(40);
        keys.add(131);
        frames(1);
        keys.clear();
    }

    static Engine engine() {
        // The engine the tests look entities up in, reached through the home screen's rendering
        // system.
        return game.homeScreen.renderingSystem.getEngine();
    }

    static ImmutableArray<Entity> entities(Class<? extends com.badlogic.ashley.core.Component> type) {
        // Ashley returns the engine's live list for this family, so it follows entities that are
        // added or removed later.
        return engine().getEntitiesFor(Family.all(type).get());
    }

    static Entity player() {
        return entities(PlayerComponent.class).first();
    }

    static PlayerComponent rider() {
        return player().getComponent(PlayerComponent.class);
    }

    static List<Actor> actors(Stage stage) {
        List<Actor> all = new ArrayList<>();
        // Depth-first with each parent before its children, in child order, starting from the
        // root.
        collect(stage.getRoot(), all);
        return all;
    }

    private static void collect(Actor actor, List<Actor> all) {
        all.add(actor);
        if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) collect(child, all);
    }

    static List<String> texts(Stage stage) {
        List<String> texts = new ArrayList<>();
        // A TextButton's caption is a child Label, so button captions appear here too, as the
        // check for "NEXT" relies on.
        for (Actor actor : actors(stage)) if (actor instanceof Label) texts.add(((Label) actor).getText().toString());
        return texts;
    }

    static TextButton button(Stage stage, String text) {
        // Returns the first match in tree order. It fails the test when no text button has exactly
        // this caption, so a call alone proves the caption is shown.
        for (Actor actor : actors(stage))
            if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text)) return (TextButton) actor;
        throw new AssertionError("no button " + text);
    }

    /** The image buttons in the order the screen lays them out. */
    static List<ImageButton> imageButtons(Stage stage) {
        List<ImageButton> buttons = new ArrayList<>();
        // Tree order, the same walk texts() uses.
        for (Actor actor : actors(stage)) if (actor instanceof ImageButton) buttons.add((ImageButton) actor);
        return buttons;
    }

    static void click(Stage stage, String text) {
        press(button(stage, text));
    }

    /** A tap, followed by the frame that shows its result. */
    static void press(Actor actor) {
        // Down then up, fired straight at the actor. Then one frame lets the game act on the tap.
        touch(actor, InputEvent.Type.touchDown);
        touch(actor, InputEvent.Type.touchUp);
        frames(1);
    }

    static void touch(Actor actor, InputEvent.Type type) {
        run(() -> {
            // The event carries only its type and stage. fire() delivers it to the actor's
            // listeners, so no hit test on screen coordinates takes place.
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(actor.getStage());
            actor.fire(event);
        });
    }

    static List<String> calls(Sound sound) {
        // Reaches through the proxy to its Recorder. This only works for sounds made by the proxy
        // audio's newSound.
        return ((Recorder) ((Fake) Proxy.getInvocationHandler(sound)).handler).calls;
    }

    static final class Recorder implements InvocationHandler {
        final List<String> calls = new ArrayList<>();

        @Override
        public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) {
            // Keeps method names in call order, so a looped then played sound logs ["loop",
            // "play"]. Every call gets zero()'s default.
            calls.add(method.getName());
            return zero(method.getReturnType());
        }
    }

    /**
     * Logs each request as a string. Interstitial requests are not logged, so they never appear in
     * calls.
     */
    static final class Resolver implements ActionResolver {
        final List<String> calls = new ArrayList<>();
        ConfirmInterface pending;

        @Override
        public void Confirm(ConfirmInterface ci, String title, String msg, String ok, String no) {
            // For example "Confirm EXIT GAME Yes/No". The callback waits in pending until answer()
            // is called.
            calls.add("Confirm " + title + " " + ok + "/" + no);
            pending = ci;
        }

        @Override public void ShowRateDialog() { calls.add("ShowRateDialog"); }
        @Override public void ShareIntent() { calls.add("ShareIntent"); }
        @Override public void showOrLoadInterstitial(boolean show) { }
        @Override public void toast(String str) { calls.add("toast " + str); }

        String last() {
            // Null when nothing has been logged.
            return calls.isEmpty() ? null : calls.get(calls.size() - 1);
        }

        /** Answers the open question on the game's thread, as the desktop dialog does. */
        void answer(boolean yes) {
            // pending is cleared before the callback runs, so a question the callback raises is
            // kept. A question must be open, or ci is null and the task fails.
            ConfirmInterface ci = pending;
            pending = null;
            run(() -> {
                if (yes) ci.yes(); else ci.no();
            });
        }
    }

    private static GL20 fakeGL() {
        // A one-element array, so the lambda can advance the counter.
        int[] ids = { 0 };
        return (GL20) fake(GL20.class, (p, m, a) -> {
            switch (m.getName()) {
            // Always reports no GL error.
            case "glGetError": return 0;
            case "glGetShaderiv":
            case "glGetProgramiv":
                int name = (Integer) a[1];
                ((IntBuffer) a[2]).put(0, name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS ? 1 : 0);
                return null;
            case "glGetIntegerv":
                ((IntBuffer) a[1]).put(0, 16);
                return null;
            default:
                // Every call that returns an int gets the next number, counting up from 1.
                // Generated and created objects therefore get distinct nonzero ids.
                return m.getReturnType() == int.class ? ++ids[0] : zero(m.getReturnType());
            }
        });
    }

    private static Object fake(Class<?> type, InvocationHandler handler) {
        // A proxy for the one interface, with Fake put in front of the given handler.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new Fake(handler));
    }

    /** Answers Object's own methods by identity and hands the rest on. */
    private static final class Fake implements InvocationHandler {
        final InvocationHandler handler;

        Fake(InvocationHandler handler) {
            this.handler = handler;
        }

        @Override
        public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) throws Throwable {
            // Interface methods go to the handler. Object's equals, hashCode and toString are
            // answered here instead, so a Recorder never logs them and proxies behave by identity.
            if (method.getDeclaringClass() != Object.class) return handler.invoke(proxy, method, args);
            switch (method.getName()) {
            case "equals": return proxy == args[0];
            case "hashCode": return System.identityHashCode(proxy);
            default: return "fake";
            }
        }
    }

    private static Object zero(Class<?> type) {
        // The default value for a return type: false or zero for the listed primitives, "" for
        // String, and null for everything else.
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == String.class) return "";
        return null;
    }

    /**
     * Holds only static helpers and is never created.
     */
    private TestGame() {
    }
}
