/*
 * Starts the game MIDlet in a headless MicroEmulator and gives the other tests helpers to wait on
 * a condition, to sleep and to detect that the game loop has stopped. Its own test checks the
 * canvas size, that the loop advances frames and moves the boss, and that destroyApp stops it.
 */
import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Display;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class MidletTest {

    // Starts the MIDlet in MicroEmulator once per JVM and returns the canvas it shows.
    static GameCanvas start() {
        // Launches only once per JVM, using an in-memory record store and the system class loader;
        // later calls skip the launch while GameMidlet.instance is set.
        if (GameMidlet.instance == null) {
            Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "GameMidlet"});
        }
        await(() -> Display.getDisplay(GameMidlet.instance).getCurrent() != null);
        return (GameCanvas) Display.getDisplay(GameMidlet.instance).getCurrent();
    }

    static void await(BooleanSupplier condition) {
        // Polls every 20 ms and fails with a timeout message after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    // Waits until the loop's thread runs no more ticks.
    static void awaitStop(GameCanvas canvas) {
        // The loop ticks about every 60 ms, so a 200 ms wait with an unchanged frame counter means
        // its thread has stopped ticking.
        int seen;
        do {
            seen = canvas.getFrameCounter();
            sleep(200);
        } while (seen != canvas.getFrameCounter());
    }

    @Test
    public void startShowsCanvasWhoseLoopRunsUntilDestroyApp() throws Exception {
        GameCanvas canvas = start();
        assertEquals(176, canvas.getWidth());
        assertEquals(220, canvas.getHeight());
        int frames = canvas.getFrameCounter();
        await(() -> canvas.getFrameCounter() > frames + 3);
        int bossY = canvas.boss.y;
        await(() -> canvas.boss.y > bossY);

        MIDletBridge.getMIDletAccess(GameMidlet.instance).destroyApp(true);
        awaitStop(canvas);
        assertFalse(canvas.alive);
        int stopped = canvas.getFrameCounter();
        sleep(300);
        assertEquals(stopped, canvas.getFrameCounter());
    }
}
