/*
 * Starts one headless game per instance and lets the test thread drive it. Each tap, drag or key
 * is posted to the loop thread as a FutureTask and then waited on, after which settle waits until
 * the board's animations end. Anything thrown on the loop thread is kept in failure and rethrown
 * as an AssertionError at the next wait, and render stops once it is set. Before starting, the
 * constructor waits for any earlier loop thread and its writes to end, and only then replaces
 * GameData.json.
 */
package rating7.game.moneyz;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.mockito.stubbing.Answer;

import com.badlogic.gdx.*;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;

/**
 * Boots the whole game headless (mocked GL and audio, a 480x800 screen) from a given GameData.json,
 * records the platform callbacks, and sends touches and keys to the input processor the screens
 * install, each on the game's own loop thread. Touches count from the top-left, as on a device.
 */
class Harness implements ApplicationListener, MoneyzListener {
    /**
     * The game gets this object as its listener, so calls records every platform callback in the
     * order it happened.
     */
    final Moneyz game = new Moneyz(this);
    /**
     * Synchronized because the loop thread adds entries while the test thread reads them.
     */
    final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    final HeadlessApplication app;
    /**
     * The screen the game shows right after create, which tests check is the splash screen.
     */
    Screen first;
    /**
     * Filled by the test thread and read by the loop thread through isKeyPressed.
     */
    private final Set<Integer> held = ConcurrentHashMap.newKeySet();
    /**
     * Holds whatever processor the screens installed last; tests send input through it directly.
     */
    InputProcessor processor;
    /**
     * The first throwable raised in create, render or dispose.
     */
    private volatile Throwable failure;
    /**
     * The number of finished render calls; written only by the loop thread and polled by frames().
     */
    private volatile long frames;

    /** save is the GameData.json to start from; null starts without one. */
    Harness(String save) throws Exception {
        // Deleting or writing the file while the previous run still saves could lose one of the
        // two writes.
        ended();
        File file = new File("GameData.json");
        file.delete();
        if (save != null) Files.writeString(file.toPath(), save);
        // The loop thread this starts calls create once and then render on every frame.
        app = new HeadlessApplication(this);
        until(() -> game.ms != null && game.getScreen() == game.ms);
        // Two more frames so the menu has been drawn before a test touches it.
        frames(2);
    }

    @Override public void create() {
        try {
            Gdx.graphics = new MockGraphics() {
                @Override public int getWidth() { return 480; }
                @Override public int getHeight() { return 800; }
            };
            // Creating a shader or program returns 1, and each status query writes 1 into the
            // result buffer, so shaders built by the game appear to compile and link.
            GL20 gl = mock(GL20.class, withSettings().stubOnly());
            when(gl.glCreateShader(anyInt())).thenReturn(1);
            when(gl.glCreateProgram()).thenReturn(1);
            Answer<Void> compiled = i -> {
                int what = i.getArgument(1);
                if (what == GL20.GL_COMPILE_STATUS || what == GL20.GL_LINK_STATUS) ((IntBuffer) i.getArgument(2)).put(0, 1);
                return null;
            };
            doAnswer(compiled).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
            doAnswer(compiled).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
            Gdx.gl = Gdx.gl20 = gl;
            Audio audio = mock(Audio.class);
            // Each sound is a separate mock, so tests can verify plays on game.flick or
            // game.coiny.
            when(audio.newSound(any())).thenAnswer(i -> mock(Sound.class));
            Gdx.audio = audio;
            Gdx.input = new MockInput() {
                @Override public void setInputProcessor(InputProcessor p) { processor = p; }
                @Override public InputProcessor getInputProcessor() { return processor; }
                @Override public boolean isKeyPressed(int key) { return held.contains(key); }
            };
            // Kept inside the try so that a failure during boot is reported by the next wait
            // instead of being lost.
            game.create();
            first = game.getScreen();
        } catch (Throwable t) {
            failure = t;
        }
    }

    @Override public void render() {
        // After a failure the game is not rendered again, so frames stops growing and waits end
        // through check.
        if (failure != null) return;
        try {
            game.render();
            frames++;
        } catch (Throwable t) {
            failure = t;
        }
    }

    @Override public void dispose() {
        try {
            game.dispose();
        } catch (Throwable t) {
            failure = t;
        }
    }

    @Override public void resize(int width, int height) {}
    @Override public void pause() {}
    @Override public void resume() {}

    /** Runs c on the loop thread and returns its result. */
    <T> T get(Callable<T> c) throws Exception {
        FutureTask<T> task = new FutureTask<>(c);
        app.postRunnable(task);
        // Throws TimeoutException if the loop thread does not run the task within 10 s.
        T result = task.get(10, TimeUnit.SECONDS);
        // Also reports any failure raised while the task was waiting to run.
        check();
        return result;
    }

    void run(Runnable r) throws Exception {
        get(() -> { r.run(); return null; });
    }

    void frames(int n) throws Exception {
        // The target is counted from the current frame, so it waits for n new frames.
        long target = frames + n;
        until(() -> frames >= target);
    }

    /** Waits until the shift and appear animations have ended. */
    void settle() throws Exception {
        // One frame first, so the input has been handled before the desk's flags are read.
        frames(1);
        until(() -> {
            try {
                // The flags are read on the loop thread, between frames. On any screen other than
                // the game screen there is nothing to wait for.
                return get(() -> game.getScreen() != game.gs || !(desk().isLocked() || desk().drawShift || desk().drawAppear));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    void tap(int x, int y) throws Exception {
        // Down and up are sent in the same runnable, so they arrive within a single frame.
        run(() -> { processor.touchDown(x, y, 0, 0); processor.touchUp(x, y, 0, 0); });
        settle();
    }

    void drag(int x0, int y0, int x1, int y1) throws Exception {
        // A single drag event moves straight to the end point before the release there.
        run(() -> { processor.touchDown(x0, y0, 0, 0); processor.touchDragged(x1, y1, 0); processor.touchUp(x1, y1, 0, 0); });
        settle();
    }

    /** Presses and releases key while holding the others. */
    void key(int key, Integer... holding) throws Exception {
        // Filled before the runnable runs, so keyDown already sees the held keys; cleared after,
        // so no later key inherits them.
        held.addAll(Arrays.asList(holding));
        run(() -> { processor.keyDown(key); processor.keyUp(key); });
        held.clear();
        settle();
    }

    GameDesk desk() {
        try {
            // Reads GameScreen's private gameDesk field from game.gs.
            Field f = GameScreen.class.getDeclaredField("gameDesk");
            f.setAccessible(true);
            return (GameDesk) f.get(game.gs);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Ends the program as EXIT does and waits for it and its file writes to finish. */
    void exit() throws Exception {
        app.exit();
        ended();
        check();
    }

    /** Waits for the loop thread and the file writes to end. */
    static void ended() throws InterruptedException {
        // The loop thread is found by its name; each join gives up after 10 s.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("HeadlessApplication")) t.join(10000);
        quiet();
    }

    private void until(BooleanSupplier done) throws Exception {
        // Checks for failure before every 5 ms sleep, so a crash ends the wait early rather than
        // after the 15 s limit.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            check();
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(5);
        }
        check();
    }

    private void check() {
        if (failure != null) throw new AssertionError("the game failed", failure);
    }

    /** Waits for SaveData's background writes to end. */
    static void quiet() throws InterruptedException {
        // Joins every thread whose default name begins with "Thread-", waiting up to 10 s for
        // each.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().startsWith("Thread-")) t.join(10000);
    }

    /**
     * Each callback is logged as its name plus its arguments, for example "sendScore RUB 5001".
     */
    @Override public void inito() { calls.add("inito"); }
    @Override public void login() { calls.add("login"); }
    @Override public void logout() { calls.add("logout"); }
    @Override public void sendScore(GameDesk.GM gm, long sc) { calls.add("sendScore " + gm + " " + sc); }
    @Override public void showScores() { calls.add("showScores"); }
    @Override public void showBanner(boolean isOn) { calls.add("showBanner " + isOn); }
    @Override public void unlockAchievment(String ach) { calls.add("unlock " + ach); }
    @Override public void showInter() { calls.add("showInter"); }
}
