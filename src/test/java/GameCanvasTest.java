/*
 * Tests GameCanvas frame by frame on one shared canvas. Class setup starts the MIDlet once and
 * stops its loop; each test then resets stage state through newStage and calls tick directly. Key
 * presses go through the emulator's display so they reach the canvas's own key handlers. The fixed
 * tick counts rely on the boss's fly-in and explosion timing.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

// The MIDlet runs in MicroEmulator; its loop is ended so that each test drives the ticks itself.
public class GameCanvasTest {
    static GameCanvas canvas;

    @BeforeClass
    public static void startAndStopLoop() {
        // With alive false the loop thread leaves run; awaitStop makes sure none of its ticks
        // overlap the ones tests drive.
        canvas = MidletTest.start();
        canvas.alive = false;
        MidletTest.awaitStop(canvas);
    }

    @Before
    public void stageOne() {
        newStage(1);
        canvas.shipX = 88;
    }

    /**
     * Mirrors the stage switch in tick and also clears boss bullets and the explosion flags; shots
     * and score carry over between tests.
     */
    private static void newStage(int stage) {
        canvas.stage = stage;
        canvas.round = 0;
        canvas.bulletCount = 0;
        canvas.exploding = false;
        canvas.nextStagePending = false;
        canvas.boss = new BossSprite(canvas, stage);
    }

    private static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            canvas.tick();
        }
    }

    private static void key(int action, boolean pressed) {
        DisplayAccess display = MIDletBridge.getMIDletAccess(GameMidlet.instance).getDisplayAccess();
        // Looks up a key code for the game action so that setKey maps it back to the same action.
        int code = canvas.getKeyCode(action);
        if (pressed) {
            display.keyPressed(code);
        } else {
            display.keyReleased(code);
        }
        MidletTest.sleep(300); // the emulator hands keys on from its event thread
    }

    @Test
    public void bossFliesInAndIsHurtOnlyInBattlePosition() {
        BossSprite boss = canvas.boss;
        // After 109 ticks the boss is still flying in and ignores damage; by tick 111 it is in
        // position and takes the full 100.
        ticks(109);
        assertFalse(boss.inPosition);
        boss.takeDamage(100);
        assertEquals(2000, boss.health);
        ticks(2);
        assertTrue(boss.inPosition);
        assertTrue(boss.y >= 30);
        boss.takeDamage(100);
        assertEquals(1900, boss.health);
    }

    @Test
    public void patternBulletsMoveAndLeaveTheScreenAndRoundsRotate() {
        newStage(2);
        BossSprite boss = canvas.boss;
        boss.y = 30;
        canvas.tick(); // pattern 4 at frame 0: six mirrored pairs, then one move
        assertEquals(12, canvas.bulletCount);
        // Bullet 0 was spawned at (boss.x - 9, boss.y - 4) in pixels and has moved once by its
        // velocity in tenths.
        assertEquals((boss.x - 9) * 10 + canvas.bulletVX[0], canvas.bulletX[0]);
        assertEquals((boss.y - 4) * 10 + canvas.bulletVY[0], canvas.bulletY[0]);
        boss.active = false;
        ticks(60);
        assertEquals(0, canvas.bulletCount);

        // 305 spawns against a limit of 300, so the last five are dropped.
        for (int i = 0; i < GameCanvas.MAX_BULLETS + 5; i++) {
            canvas.spawnBossBullet(1, 88, 100, 0, 0);
        }
        assertEquals(GameCanvas.MAX_BULLETS, canvas.bulletCount);

        // One tick from frame 199 reaches 200, which wraps frame to 0 and round 3 to (3 + 1) % 4 =
        // 0.
        boss.frame = 199;
        canvas.round = 3;
        canvas.tick();
        assertEquals(0, boss.frame);
        assertEquals(0, canvas.round);
    }

    @Test
    public void aimAtAndDirectionTable() {
        // Offset (30, 40) has length 50, so speed 4 gives 24 and 32. Index 16 is 180 degrees, 24
        // is 270 degrees with y pointing down, 28 is 315 degrees, and 34 repeats 2.
        int[] v = canvas.aimAt(10, 10, 40, 50, 4);
        assertArrayEquals(new int[]{24, 32}, v);
        assertEquals(-10, canvas.getDirectionX()[16]);
        assertEquals(10, canvas.getDirectionY()[24]);
        assertEquals(7, canvas.getDirectionX()[28]);
        assertEquals(7, canvas.getDirectionY()[28]);
        assertEquals(canvas.getDirectionX()[2], canvas.getDirectionX()[34]);
    }

    @Test
    public void eachStageBossGetsItsImage() {
        for (int stage = 1; stage <= 3; stage++) {
            newStage(stage);
            BossSprite boss = canvas.boss;
            assertNotNull(boss.image);
            // Stages 1 and 3 expect an image twice the boss width, stage 2 exactly one boss width.
            assertEquals(stage == 2 ? boss.width : 2 * boss.width, boss.image.getWidth());
            assertEquals(boss.height, boss.image.getHeight());
        }
    }

    @Test
    public void heldKeyMovesShipOnScreenUntilReleased() {
        int x = canvas.getShipX();
        key(Canvas.LEFT, true);
        // Three ticks move 3 px each; the next 100 run into the left clamp, and after release the
        // position holds.
        ticks(3);
        assertEquals(x - 3 * GameCanvas.SHIP_SPEED, canvas.getShipX());
        ticks(100);
        assertTrue(canvas.getShipX() >= 0);
        key(Canvas.LEFT, false);
        x = canvas.getShipX();
        ticks(3);
        assertEquals(x, canvas.getShipX());
    }

    @Test
    public void heldFireHurtsBossInPosition() {
        // 111 ticks put the boss in position, then 40 ticks with fire held let shots reach it.
        ticks(111);
        key(Canvas.FIRE, true);
        ticks(40);
        key(Canvas.FIRE, false);
        assertTrue(canvas.boss.health < 2000);
    }

    @Test
    public void deadBossScoresExplodesAndNextStageFollows() {
        BossSprite boss = canvas.boss;
        int score = canvas.getScore();
        // Zero health triggers onHit on the next tick, which marks the boss dead and adds 10000.
        boss.y = 100;
        boss.health = 0;
        canvas.tick();
        assertTrue(boss.dead);
        assertEquals(score + 10000, canvas.getScore());

        ticks(10);
        Image screen = Image.createImage(176, 220);
        canvas.paint(screen.getGraphics());
        int[] pixel = new int[1];
        // Ten ticks after death the timer is 10, even, so the burst at the boss center is yellow.
        screen.getRGB(pixel, 0, 1, boss.x, boss.y, 1, 1);
        assertEquals(0xffff00, pixel[0] & 0xffffff); // burst of timer 10

        // Counting the killing tick, 140 ticks in all: the first 139 leave stage 1 in place and
        // the 140th switches to stage 2; the same 140 ticks after a stage 3 death wrap to stage 1.
        ticks(128);
        assertEquals(1, canvas.getStage());
        canvas.tick();
        assertEquals(2, canvas.getStage());
        assertEquals(3200, canvas.boss.health);

        newStage(3);
        canvas.boss.health = 0;
        ticks(140);
        assertEquals(1, canvas.getStage());
        assertEquals(2000, canvas.boss.health);
    }
}
