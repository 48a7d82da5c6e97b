/*
 * Runs a vertical shooter on a fixed 176 by 220 screen: a background thread calls tick and then
 * repaint about every 60 ms until alive is cleared. Each tick moves the player's ship and shots
 * from held-key flags and lets the BossSprite move. Once the boss is in position, it attacks with
 * a pattern chosen from stage and round. The boss bullets then move; they are kept in parallel
 * arrays in tenths of a pixel. BossSprite is handed this canvas, whose getters and setters expose
 * the direction table, the aim vector, score and the explosion and next-stage state that tick
 * reads.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// 游戏画面：主循环、玩家飞机、子弹与关卡
public class GameCanvas extends Canvas implements Runnable {
    public static final int SCREEN_WIDTH = 176;
    public static final int SCREEN_HEIGHT = 220;
    public static final int MAX_BULLETS = 300; // Boss子弹上限
    public static final int MAX_SHOTS = 20; // 玩家子弹上限
    public static final int SHIP_SPEED = 3; // 飞机每帧移动像素
    public static final int SHOT_SPEED = 8; // 玩家子弹每帧上升像素
    public static final int FIRE_INTERVAL = 3; // 每几帧发射一次
    /**
     * Health removed by each player shot that lands; for example 2000 health takes 67 hits.
     */
    public static final int SHOT_DAMAGE = 30;

    // 每个子弹类型（1到6）的颜色与半径
    private static final int[] BULLET_COLORS = {0, 0xff4040, 0x40ff40, 0xffff00, 0x40c0ff, 0xff80ff, 0xffffff};
    /**
     * Slot 0 fills the gap so a bullet type indexes both arrays directly in paint.
     */
    private static final int[] BULLET_SIZES = {0, 2, 3, 4, 3, 2, 2};

    public boolean alive; // 运行标志
    public int stage; // 关卡 1 到 3
    public BossSprite boss;
    public int score;
    public int frameCounter; // 帧计数
    /**
     * Kept in 0 to 3 by the modulo in tick and reset to 0 on each new stage.
     */
    public int round; // 当前Boss的第几个200帧回合，选择攻击模式

    // Boss宽高，按关卡索引
    private final int[] bossWidths = {0, 60, 80, 64};
    /**
     * Slot 0 is unused so the stage number indexes these directly; they are handed out through
     * getBossWidths and getBossHeights.
     */
    private final int[] bossHeights = {0, 48, 64, 56};
    // 32个方向（每11.25度）乘以10，32到34重复0到2
    private final int[] directionX = new int[35];
    private final int[] directionY = new int[35];
    private final Random random = new Random();
    /**
     * Two-element vector exchanged through getAim and setAim; setAim replaces the array itself, so
     * a reference taken earlier from getAim no longer sees later values.
     */
    private int[] aim = new int[2];

    // Boss子弹：位置以十分之一像素计
    public int bulletCount;
    /**
     * Live bullets occupy indices 0 to bulletCount - 1; tick removes one by moving the last entry
     * into its slot, so order is not kept.
     */
    public final int[] bulletX = new int[MAX_BULLETS];
    public final int[] bulletY = new int[MAX_BULLETS];
    public final int[] bulletVX = new int[MAX_BULLETS];
    public final int[] bulletVY = new int[MAX_BULLETS];
    public final int[] bulletType = new int[MAX_BULLETS];

    // 玩家飞机与子弹
    public int shipX = SCREEN_WIDTH / 2;
    public int shipY = SCREEN_HEIGHT - 20;
    /**
     * Set by setKey from key events and read once per tick by updateShip, so an action lasts
     * exactly as long as its key is held.
     */
    public boolean left, right, up, down, fire;
    public int fireCooldown;
    public int shotCount;
    public final int[] shotX = new int[MAX_SHOTS];
    public final int[] shotY = new int[MAX_SHOTS];

    // Boss死亡后由onHit设置的状态
    public boolean exploding; // 爆炸中
    public int explosionFrames; // 爆炸剩余帧数
    public boolean nextStagePending; // 等待下一关
    public int nextStageTimer; // 下一关倒计时

    /**
     * Builds the direction table and sets the stage before creating the first BossSprite with this
     * canvas, and sets alive before starting the thread, since run exits at once if alive is
     * false. Example: i = 4 is 45 degrees, so directionX is floor(7.07 + 0.5) = 7 and directionY
     * is -7; y is negated because screen y grows downward, so index 8 points straight up as (0,
     * -10).
     */
    public GameCanvas(GameMidlet midlet) {
        setFullScreenMode(true);
        for (int i = 0; i < 35; i++) {
            double a = Math.toRadians((i % 32) * 11.25);
            directionX[i] = (int) Math.floor(10 * Math.cos(a) + 0.5);
            directionY[i] = (int) Math.floor(-10 * Math.sin(a) + 0.5);
        }
        stage = 1;
        boss = new BossSprite(this, stage);
        alive = true;
        new Thread(this).start();
    }

    /**
     * Each pass advances one frame and requests a repaint, then sleeps 60 ms, about 16 frames a
     * second; an interrupt only cuts the sleep short, and clearing alive ends the loop at the next
     * check.
     */
    public void run() {
        while (alive) {
            tick();
            repaint();
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
            }
        }
    }

    // 一帧的游戏逻辑
    protected void tick() {
        frameCounter++;
        updateShip();
        boss.moveBoss();
        if (boss.inPosition) {
            // The pattern index is (stage - 1) * 4 + round, 0 to 11; for example stage 2 in round
            // 0 uses pattern 4.
            boss.attack((stage - 1) * 4 + round);
            // frame counts 0 to 199 only while the boss is in position, so the round advances once
            // every 200 in-position ticks and wraps from 3 back to 0.
            boss.frame++;
            if (boss.frame > 199) {
                boss.frame = 0;
                round = (round + 1) % 4;
            }
        }
        // Runs backward so the entry swapped in from the end, already moved this frame, is not
        // moved twice. Bounds are in tenths, so the screen spans 0 to 1759 by 0 to 2199.
        for (int i = bulletCount - 1; i >= 0; i--) {
            bulletX[i] += bulletVX[i];
            bulletY[i] += bulletVY[i];
            if (bulletX[i] < 0 || bulletX[i] >= SCREEN_WIDTH * 10 || bulletY[i] < 0 || bulletY[i] >= SCREEN_HEIGHT * 10) {
                bulletCount--;
                bulletX[i] = bulletX[bulletCount];
                bulletY[i] = bulletY[bulletCount];
                bulletVX[i] = bulletVX[bulletCount];
                bulletVY[i] = bulletVY[bulletCount];
                bulletType[i] = bulletType[bulletCount];
            }
        }
        moveShots();

        // 下一关倒计时，第3关之后回到第1关
        if (nextStagePending && --nextStageTimer <= 0) {
            // Maps 1 to 2, 2 to 3 and 3 to 1; the round restarts at 0 and a fresh BossSprite
            // replaces the old one.
            stage = stage % 3 + 1;
            exploding = false;
            nextStagePending = false;
            round = 0;
            boss = new BossSprite(this, stage);
        }
        if (exploding) {
            // 爆炸：onHit在timer为39时设置下一关
            if (explosionFrames > 0) {
                // Each explosion step decrements explosionFrames, advances boss.timer and calls
                // onHit again; once no frames are left, nothing more happens here until the
                // pending stage switch.
                explosionFrames--;
                boss.timer++;
                boss.onHit();
            }
        } else if (boss.health <= 0) {
            // A boss at zero or less health that is not exploding gets onHit on every tick until
            // that changes.
            boss.onHit();
        }
    }

    // 按住的方向键移动飞机，按住开火键每隔几帧发射
    private void updateShip() {
        // Each held direction moves 3 px per tick; opposite keys held together cancel.
        if (left) shipX -= SHIP_SPEED;
        if (right) shipX += SHIP_SPEED;
        if (up) shipY -= SHIP_SPEED;
        if (down) shipY += SHIP_SPEED;
        // Keeps the ship's center 6 px from each edge, x in 6..170 and y in 6..214, matching the
        // triangle's half width.
        shipX = Math.max(6, Math.min(SCREEN_WIDTH - 6, shipX));
        shipY = Math.max(6, Math.min(SCREEN_HEIGHT - 6, shipY));
        if (fireCooldown > 0) {
            fireCooldown--;
        } else if (fire && shotCount < MAX_SHOTS) {
            shotX[shotCount] = shipX;
            shotY[shotCount] = shipY - 8;
            shotCount++;
            // A cooldown of 2 skips the next two ticks, so a held fire key shoots on every third
            // tick. A full shot array sets no cooldown, so firing resumes as soon as a slot frees.
            fireCooldown = FIRE_INTERVAL - 1;
        }
    }

    private void moveShots() {
        for (int i = shotCount - 1; i >= 0; i--) {
            shotY[i] -= SHOT_SPEED;
            // Box test against half the boss size with integer halving, using boss.x and boss.y as
            // its center; a boss 60 wide is hit within 30 px horizontally.
            boolean hit = Math.abs(shotX[i] - boss.x) <= boss.width / 2 && Math.abs(shotY[i] - boss.y) <= boss.height / 2;
            if (hit) {
                boss.takeDamage(SHOT_DAMAGE);
            }
            // A landed shot is removed the same tick so it deals damage only once; removal swaps
            // in the last shot as in the bullet loop.
            if (hit || shotY[i] < 0) {
                shotCount--;
                shotX[i] = shotX[shotCount];
                shotY[i] = shotY[shotCount];
            }
        }
    }

    protected void paint(Graphics g) {
        BossSprite b = boss;
        g.setColor(0x000000);
        g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        if (stage == 3 && getScore() % 8 >= 4) {
            b.drawSecondFrame = true;
        }
        b.paintBody(g);
        if (exploding && explosionFrames > 0) {
            b.paintExplosion(g);
        }
        for (int i = 0; i < bulletCount; i++) {
            int r = BULLET_SIZES[bulletType[i]];
            g.setColor(BULLET_COLORS[bulletType[i]]);
            // Divides tenths back to pixels and offsets by the radius so each bullet is centered
            // on its position.
            g.fillArc(bulletX[i] / 10 - r, bulletY[i] / 10 - r, r * 2, r * 2, 0, 360);
        }
        g.setColor(0xffffff);
        for (int i = 0; i < shotCount; i++) {
            g.fillRect(shotX[i] - 1, shotY[i] - 3, 2, 6);
        }
        g.setColor(0x40a0ff);
        // The nose sits 8 px above the center, where new shots start, and the base 6 px below with
        // a half width of 6.
        g.fillTriangle(shipX, shipY - 8, shipX - 6, shipY + 6, shipX + 6, shipY + 6);
        g.setColor(0xffffff);
        g.drawString("SCORE " + score, 2, 2, Graphics.TOP | Graphics.LEFT);
    }

    protected void keyPressed(int keyCode) {
        setKey(keyCode, true);
    }

    protected void keyReleased(int keyCode) {
        setKey(keyCode, false);
    }

    // 方向键移动，FIRE或5键开火
    private void setKey(int keyCode, boolean held) {
        // Key 5 counts as fire before game-action mapping; codes that map to no handled action are
        // ignored.
        switch (keyCode == KEY_NUM5 ? FIRE : getGameAction(keyCode)) {
            case LEFT: left = held; break;
            case RIGHT: right = held; break;
            case UP: up = held; break;
            case DOWN: down = held; break;
            case FIRE: fire = held; break;
        }
    }

    // Boss子弹：位置为像素，速度为十分之一像素每帧；数组满时不添加
    public void spawnBossBullet(int type, int x, int y, int vx, int vy) {
        // Takes the position in pixels but stores it in tenths, while velocities are stored as
        // given; for example vx 15 moves 1.5 px per tick.
        if (bulletCount < MAX_BULLETS) {
            bulletX[bulletCount] = x * 10;
            bulletY[bulletCount] = y * 10;
            bulletVX[bulletCount] = vx;
            bulletVY[bulletCount] = vy;
            bulletType[bulletCount] = type;
            bulletCount++;
        }
    }

    // 从(x, y)指向(tx, ty)、长度为10*speed的速度
    public int[] aimAt(int x, int y, int tx, int ty, int speed) {
        // Works in double so the squares cannot overflow int and fractions survive. Example (10,
        // 10) to (40, 50) at speed 4: d = 50, giving 30*40/50 = 24 and 40*40/50 = 32. Results are
        // truncated toward zero; equal start and target give 0/0 = NaN, which casts to 0.
        double d = Math.sqrt((double) (tx - x) * (tx - x) + (double) (ty - y) * (ty - y));
        return new int[]{(int) ((tx - x) * 10.0 * speed / d), (int) ((ty - y) * 10.0 * speed / d)};
    }

    // 初段爆炸：随timer（0到19）变大
    public void paintBossExplosion(Graphics g, int timer, int x, int y) {
        // The radius grows from 3 at timer 0 to 22 at timer 19; even timers draw yellow and odd
        // ones orange, so timer 10 draws yellow at radius 13.
        int r = 3 + timer;
        g.setColor(timer % 2 == 0 ? 0xffff00 : 0xff8000);
        g.fillArc(x - r, y - r, r * 2, r * 2, 0, 360);
    }

    // 扩散爆炸：随xp（0到19）变小
    public void paintExplosionAt(Graphics g, int xp, int x, int y) {
        // The radius shrinks from 10 at xp 0 to 1 at xp 19 by integer halving.
        int r = 10 - xp / 2;
        g.setColor(0xff4000);
        g.fillArc(x - r, y - r, r * 2, r * 2, 0, 360);
    }

    public int getStage() {
        return stage;
    }

    public int getFrameCounter() {
        return frameCounter;
    }

    public Random getRandom() {
        return random;
    }

    public int[] getBossWidths() {
        return bossWidths;
    }

    public int[] getBossHeights() {
        return bossHeights;
    }

    public int[] getDirectionX() {
        return directionX;
    }

    public int[] getDirectionY() {
        return directionY;
    }

    public int[] getAim() {
        return aim;
    }

    public void setAim(int[] aim) {
        this.aim = aim;
    }

    public int getShipX() {
        return shipX;
    }

    public int getShipY() {
        return shipY;
    }

    public int getScore() {
        return score;
    }

    public int getAndIncScore() {
        // Returns the score as it was before adding one.
        return score++;
    }

    public void addToScore(int points) {
        score += points;
    }

    public void setExploding(boolean exploding) {
        this.exploding = exploding;
    }

    public void setExplosionFrames(int explosionFrames) {
        this.explosionFrames = explosionFrames;
    }

    public void setNextStagePending(boolean nextStagePending) {
        this.nextStagePending = nextStagePending;
    }

    public void setNextStageTimer(int nextStageTimer) {
        this.nextStageTimer = nextStageTimer;
    }
}
