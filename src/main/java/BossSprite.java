/*
 * Models one stage boss: the constructor picks its start position, health and score from the
 * owning GameCanvas's current stage, and the per-tick methods moveBoss, attack and paintBody read
 * shared state such as the stage, counters, random source and direction tables from that owner.
 * moveBoss flies the boss down from above the screen to y 30. It then sets inPosition so
 * takeDamage starts subtracting health, and patrols per stage. attack picks a bullet pattern by
 * number, timed by the frame field and often switched by fractions of maxHealth, and hands each
 * bullet to the owner. onHit ends the fight once, and with the timer field and paintExplosion it
 * plays the death sequence and schedules the next stage.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Boss精灵
public class BossSprite {
    /**
     * Centre of the sprite; drawing, the clip box and every bullet spawn offset are measured from
     * this point, and y starts at -80 so the boss enters from above the screen.
     */
    public int x, y; // 坐标
    /**
     * Per-step movement added in moveBoss; only stage 2 assigns dx in this class, so stages 1 and
     * 3 keep x fixed with dx at 0.
     */
    public int dx, dy; // Boss的移动方向（左右/上下）
    /**
     * Reduced by takeDamage with no floor, so it can go below zero; attack compares it against
     * halves and thirds of maxHealth to switch patterns.
     */
    public int health; // 生命值
    public int maxHealth; // 最大生命值
    /**
     * Added to the owner's total once, on the first onHit call.
     */
    public int score; // Boss被击败时给予的分数
    /**
     * Cleared by onHit; while true the boss draws its live frames, moves, attacks and can be
     * damaged.
     */
    public boolean active; // 活动性
    /**
     * Set by moveBoss once y reaches 30; until then takeDamage ignores hits, so the boss cannot be
     * hurt during its entry.
     */
    public boolean inPosition; // 是否已进入战斗位置（可受伤害）
    /**
     * Guards onHit so the score award and explosion start happen only on the first call.
     */
    public boolean dead; // Boss死亡标志
    public Image image; // Boss图像
    /**
     * Counts through the death sequence: paintBody shows the body for values 1 to 19,
     * paintExplosion switches from bursts to the ring at 20, and onHit schedules the next stage at
     * 39; nothing in this class advances it.
     */
    public int timer; // 计时器
    public int stage;
    /**
     * Read-only schedule for attack; each pattern fires on particular values or residues of it, so
     * whoever advances and resets it sets the rhythm.
     */
    public int frame; // 帧计时器
    /**
     * Set to false by patterns 2 and 7 during their spread bursts; after the constructor nothing
     * in this class sets it back to true.
     */
    public boolean canFire; // 发射标志位
    /**
     * Consumed and cleared by every live paintBody call; only stage 3 looks at it, drawing the
     * extra frame when it was set beforehand.
     */
    public boolean drawSecondFrame; // 第二帧绘制标志
    public int hitRadius;
    public int width; // 宽
    public int height; // 高
    /**
     * Set to 8 by pattern 6 at each of its volley frames.
     */
    public int cooldown; // 冷却
    /**
     * Supplies the stage number, counters, random numbers, direction tables and bullet spawning;
     * every stage-dependent decision here asks it for the stage instead of storing one.
     */
    private final GameCanvas owner;

    public BossSprite(GameCanvas owner, int index) {
        this.owner = owner;
        active = true;
        inPosition = false;
        dead = false;
        timer = 0;
        stage = 0;
        frame = 0;
        canFire = true;
        drawSecondFrame = false;
        cooldown = 0;

        // Every boss starts centred at x 88 and 80 pixels above the top, so moveBoss needs 110
        // calls to bring y to 30; stages differ in health, score and hitRadius.
        switch (owner.getStage()) {
            case 1:
                x = 88; // 屏幕中心x坐标
                y = -80; // 飞入画面
                health = 2000; // 生命值
                maxHealth = 2000; // 最大生命值
                score = 10000; // 击败Boss得分
                hitRadius = 140;
                break;
            case 2:
                x = 88;
                y = -80;
                // Stage 2 is the only one that starts with a horizontal drift; dy 1 also carries
                // it down past 30 into the 33 to 36 band moveBoss keeps it in.
                dx = 1; // Boss的移动方向（左右/上下）
                dy = 1;
                health = 3200;
                maxHealth = 3200;
                score = 20000;
                hitRadius = 200;
                break;
            case 3:
                x = 88;
                y = -80;
                health = 4200;
                maxHealth = 4200;
                score = 30000;
                hitRadius = 210;
                break;
        }

        // Size comes from the owner's per-stage tables indexed by the stage number, so those
        // arrays need an entry at that index; width and height set the clip box and the
        // sprite-strip offsets in paintBody.
        width = owner.getBossWidths()[owner.getStage()];
        height = owner.getBossHeights()[owner.getStage()];

        // If loading throws, the exception is swallowed and image keeps its null value.
        try {
            // 根据当前关卡阶段加载对应的 Boss 图像资源
            image = Image.createImage("/boss_" + owner.getStage() + ".png");
        } catch (Exception e) {
            // 忽略加载异常（资源不存在或损坏）
        }
    }

    // 绘制Boss     
    protected void paintBody(Graphics g) {
        // The clip is the width by height box centred on x,y, so only one sprite-strip frame shows
        // even when the image is drawn shifted left.
        g.setClip(x - width / 2, y - height / 2, width, height); // 设置裁剪区域
        if (active) {
            switch (owner.getStage()) {
                case 1:
                    // 每 4 次计数切换一次动画帧
                    if (owner.getScore() % 8 < 4) {
                        // The counter read by getScore is advanced on every paint here, so the
                        // frame flips every 4 paints: residues 0 to 3 show the left frame, 4 to 7
                        // the right.
                        g.drawImage(image, x - width / 2, y - height / 2, Graphics.TOP | Graphics.LEFT); // 第一帧
                        owner.getAndIncScore();  // 计数递增
                    } else if (owner.getScore() % 8 >= 4) {
                        // Drawing the image one and a half widths left of x puts its second frame
                        // in the clip; with width 60 the image starts at x-90, so its pixels 60 to
                        // 119 land in the box x-30 to x+29.
                        g.drawImage(image, x - width / 2 * 3, y - height / 2, Graphics.TOP | Graphics.LEFT); // 第二帧
                        owner.getAndIncScore();
                    }
                    drawSecondFrame = false;
                    break;
                case 2:
                case 4:
                    // Anchored at its centre instead of top-left; the clip box still limits what
                    // shows to width by height around x,y.
                    g.drawImage(image, x, y, Graphics.VCENTER | Graphics.HCENTER); // 主 Boss
                    owner.getAndIncScore();
                    drawSecondFrame = false;
                    break;
                case 3:
                    g.drawImage(image, x - width / 2, y - height / 2, Graphics.TOP | Graphics.LEFT); // 主 Boss
                    if (drawSecondFrame) {
                        // The second frame sits one width further right in the strip, so the image
                        // is shifted one extra width left to bring it into the clip.
                        g.drawImage(image, x - width / 2 - width, y - height / 2, Graphics.TOP | Graphics.LEFT); // 第二帧
                    }
                    owner.getAndIncScore();
                    // Cleared after each draw, so the extra frame appears only on paints preceded
                    // by setting the flag.
                    drawSecondFrame = false;
                    break;
            }
        } else {
            // Boss 死亡后：爆炸初段仍绘制主体
            if (timer > 0 && timer < 20) {
                // After death the body stays for timer values 1 to 19, overlapping the three-burst
                // phase of paintExplosion, then disappears.
                g.drawImage(image, x - width / 2, y - height / 2, Graphics.TOP | Graphics.LEFT); // 主体
            }
        }
        g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT); // 恢复为全屏裁剪区，避免影响后续绘制
    }
    

    protected void paintEffects(Graphics g) {

    }

    // 爆炸效果 
    protected void paintExplosion(Graphics g) {
        // For the first 20 timer values three bursts share the timer as their animation step.
        if (timer < 20) {
            // 初段：左上 + 右上 + 中心 爆炸动画
            owner.paintBossExplosion(g, timer, x - 20, y - 20);
            owner.paintBossExplosion(g, timer, x + 20, y - 20);
            owner.paintBossExplosion(g, timer, x, y);
        } else {
            // From 20 on, xp restarts at 0 and eight bursts around the centre move outward 2
            // pixels per step; at timer 25, xp is 5 and they sit 10 pixels from x,y on each axis
            // and diagonal, with none at the centre.
            int xp = timer - 20;
            owner.paintExplosionAt(g, xp, x - xp * 2, y - xp * 2);
            owner.paintExplosionAt(g, xp, x, y - xp * 2);
            owner.paintExplosionAt(g, xp, x + xp * 2, y - xp * 2);
            owner.paintExplosionAt(g, xp, x - xp * 2, y);
            owner.paintExplosionAt(g, xp, x + xp * 2, y);
            owner.paintExplosionAt(g, xp, x - xp * 2, y + xp * 2);
            owner.paintExplosionAt(g, xp, x, y + xp * 2);
            owner.paintExplosionAt(g, xp, x + xp * 2, y + xp * 2);
        }
    }

    protected void idle() {
    }
    

    // 移动 逐帧更新 Boss 活动，处理飞入画面和按帧移动 
    protected void moveBoss() {
        // Does nothing once active is false, so a dead boss stays where it died.
        if (active) {
            if (y < 30) {
                // The entry descent moves one pixel on every call, unlike the patrol below, which
                // steps only on every third frame.
                y++;
            } else if (y >= 30) {
                inPosition = true;  // 到达战斗位置，开始可受伤害
                switch (owner.getStage()) {
                    // 阶段1：上下移动
                    case 1:
                        // Stage 1 dy starts at 0, so this check is what starts the patrol; the -2
                        // climb from 110 lands exactly on 30 because 80 is even, so both turn
                        // points are reached exactly.
                        if (y == 30) {
                            dy = 1;
                        }
                        if (y == 110) {
                            dy = -2;
                        }
                        break;
                    // 阶段2：复杂横向和垂直运动
                    case 2:
                        // x bounces between 26 and 150 and y between 33 and 36; steps of one pixel
                        // are what let the equality tests on y be hit exactly.
                        if (x >= 150) {
                            dx = -1;
                        }
                        if (x <= 26) {
                            dx = 1;
                        }
                        if (y == 33) {
                            dy = 1;
                        }
                        if (y == 36) {
                            dy = -1;
                        }
                        break;
                    case 3:
                        if (y == 30) {
                            dy = 1;
                        }
                        if (y == 110) {
                            dy = -2;
                        }
                        break;
                }
                // The step is applied only when the owner's frame counter is a multiple of 3, so
                // the patrol runs at a third of the counter's rate while the turn checks run on
                // every call.
                if (owner.getFrameCounter() % 3 == 0) {
                    x += dx;
                    y += dy;
                }
            }
        }
    }

    // 攻击
    protected void attack(int pattern) {
        // Does nothing when inactive; each pattern number is a separate schedule keyed on frame.
        if (active) {
            // In every spawnBossBullet call the first argument picks the bullet kind and the next
            // two the spawn point; the last two are an x,y pair of the kind aimAt returns, often a
            // direction-table entry scaled by 3 to 8.
            switch (pattern) {
                case 0:
                    // Alternating fans every 4 frames: five bullets at residue 4 and four filling
                    // the gaps at residue 0, with outer bullets spawned higher so each fan starts
                    // as an arc.
                    if (frame % 8 == 4) {
                        owner.spawnBossBullet(5, x, y - 5, -16, 30);
                        owner.spawnBossBullet(5, x, y - 3, -8, 30);
                        owner.spawnBossBullet(5, x, y - 1, 0, 30);
                        owner.spawnBossBullet(5, x, y - 3, 8, 30);
                        owner.spawnBossBullet(5, x, y - 5, 16, 30);
                    } else if (frame % 8 == 0) {
                        owner.spawnBossBullet(5, x, y - 4, -12, 30);
                        owner.spawnBossBullet(5, x, y - 2, -4, 30);

                        owner.spawnBossBullet(5, x, y - 2, 4, 30);
                        owner.spawnBossBullet(5, x, y - 4, 12, 30);
                    }
                    break;
                case 1:
                    // Three bullets at residue 0 and two at residue 5, so a volley leaves every 5
                    // frames.
                    if (frame % 10 == 0) {
                        owner.spawnBossBullet(1, x, y, 0, 70);
                        owner.spawnBossBullet(1, x - 10, y, -10, 70);
                        owner.spawnBossBullet(1, x + 10, y, 10, 70);
                    } else if (frame % 10 == 5) {
                        owner.spawnBossBullet(1, x - 5, y, -10, 70);
                        owner.spawnBossBullet(1, x + 5, y, 10, 70);
                    }
                    break;
                case 2:
                    if (health >= maxHealth / 2) {
                        // Above half health, six frames of eight bullets each whose pairs shift
                        // with index 0 to 5; at index 3 the first four are (-30,-60), (30,60),
                        // (-60,30) and (60,-30), so the ring appears to rotate.
                        if (frame >= 100 && frame < 106) {
                            int index = frame - 100;
                            // 左右、上下、斜向8方位扩散弹幕
                            owner.spawnBossBullet(1, x, y, -index * 10, -60);
                            owner.spawnBossBullet(1, x, y, index * 10, +60);
                            owner.spawnBossBullet(1, x, y, -60, index * 10);
                            owner.spawnBossBullet(1, x, y, 60, -index * 10);
                            owner.spawnBossBullet(1, x, y, -60 - index * 7, -60 + index * 7);
                            owner.spawnBossBullet(1, x, y, -60 + index * 7, 60 + index * 7);
                            owner.spawnBossBullet(1, x, y, 60 - index * 7, -60 - index * 7);
                            owner.spawnBossBullet(1, x, y, 60 + index * 7, 60 - index * 7);
                            canFire = false;
                        }
                    } else if (frame >= 100 && frame < 120) {
                        // 随机角度发射 3 发 5 型子弹
                        int index = Math.abs(owner.getRandom().nextInt() % 16) + 16;
                        // nextInt() % 16 lies between -15 and 15, so Math.abs gives 0 to 15 and
                        // the table index falls in 16 to 31; each of the three bullets draws its
                        // own index.
                        owner.spawnBossBullet(5, x - 12, y + 12, owner.getDirectionX()[index] * 3, owner.getDirectionY()[index] * 3);
                        int index2 = Math.abs(owner.getRandom().nextInt() % 16) + 16;
                        owner.spawnBossBullet(5, x, y + 6, owner.getDirectionX()[index2] * 3, owner.getDirectionY()[index2] * 3);
                        int index3 = Math.abs(owner.getRandom().nextInt() % 16) + 16;
                        owner.spawnBossBullet(5, x + 12, y + 12, owner.getDirectionX()[index3] * 3, owner.getDirectionY()[index3] * 3);
                    }
                    break;
                case 3:
                    // index4 steps once every two frames from 0 to 9 over frames 0 to 19, repeats
                    // for 20 to 39, and stays 0 otherwise; frame 7 gives index4 3 and table entry
                    // 22, with entries rising by two up to 34.
                    int index4 = 0;
                    if (frame >= 0 && frame < 20) {
                        index4 = frame >> 1;
                    } else if (frame >= 20 && frame < 40) {
                        index4 = (frame - 20) >> 1;
                    }
                    if (health >= maxHealth / 2) {
                        // 双子弹输出
                        owner.spawnBossBullet(5, x, y, owner.getDirectionX()[index4 * 2 + 16] * 4, owner.getDirectionY()[index4 * 2 + 16] * 4);
                        // The second bullet negates only the x component, making a symmetric pair;
                        // this pattern fires on every call rather than on a residue.
                        owner.spawnBossBullet(5, x, y, -owner.getDirectionX()[index4 * 2 + 16] * 4, owner.getDirectionY()[index4 * 2 + 16] * 4);
                    } else {
                        // Below half health the pair is doubled from two points 22 pixels either
                        // side of and 20 below the centre, scaled by 6 instead of 4.
                        owner.spawnBossBullet(5, x - 22, y + 20, owner.getDirectionX()[index4 * 2 + 16] * 6, owner.getDirectionY()[index4 * 2 + 16] * 6);
                        owner.spawnBossBullet(5, x - 22, y + 20, -owner.getDirectionX()[index4 * 2 + 16] * 6, owner.getDirectionY()[index4 * 2 + 16] * 6);
                        owner.spawnBossBullet(5, x + 22, y + 20, owner.getDirectionX()[index4 * 2 + 16] * 6, owner.getDirectionY()[index4 * 2 + 16] * 6);
                        owner.spawnBossBullet(5, x + 22, y + 20, -owner.getDirectionX()[index4 * 2 + 16] * 6, owner.getDirectionY()[index4 * 2 + 16] * 6);
                    }
                    break;
                case 4:
                    if (health >= maxHealth / 2) {
                        // Above half health it fires every sixth frame; i runs 2, 4, ..., 12,
                        // giving six mirrored pairs, 12 bullets, from points 9 pixels either side.
                        if (frame % 6 == 0) {
                            for (int i = 2; i <= 12; i += 2) {
                                owner.spawnBossBullet(5, x - 9, y - 4, owner.getDirectionX()[i + 16] * 6, owner.getDirectionY()[i + 16] * 6);
                                owner.spawnBossBullet(5, x + 9, y - 4, -owner.getDirectionX()[i + 16] * 6, owner.getDirectionY()[i + 16] * 6);
                            }
                        }

                    } else if (health < maxHealth / 2) {
                        // Below half health the same fan uses kind 1 and scale 8, and fires on
                        // every call.
                        for (int i = 2; i <= 12; i += 2) {
                            owner.spawnBossBullet(1, x - 9, y - 4, owner.getDirectionX()[i + 16] * 8, owner.getDirectionY()[i + 16] * 8);
                            owner.spawnBossBullet(1, x + 9, y - 4, -owner.getDirectionX()[i + 16] * 8, owner.getDirectionY()[i + 16] * 8);
                        }
                    }
                    break;
                case 5:
                    if (health >= maxHealth / 2) {
                        if (frame >= 130 && frame < 170) {
                            // Frames 130 to 169 cycle a 9-step sweep of three-bullet fans: centre
                            // at steps 0, 4 and 8, leaning left at 1 and 3, furthest left at 2,
                            // leaning right at 5 and 7, furthest right at 6; frame 132 is step 2.
                            switch ((frame - 130) % 9) {
                                case 0:
                                case 4:
                                case 8:
                                    owner.spawnBossBullet(5, x, y + 15, -20, 90);
                                    owner.spawnBossBullet(5, x, y + 15, 0, 100);
                                    owner.spawnBossBullet(5, x, y + 15, +20, 90);
                                    break;
                                case 1:
                                case 3:
                                    owner.spawnBossBullet(5, x, y + 15, -40, 80);
                                    owner.spawnBossBullet(5, x, y + 15, -20, 90);
                                    owner.spawnBossBullet(5, x, y + 15, 0, 100);
                                    break;
                                case 2:
                                    owner.spawnBossBullet(5, x, y + 15, -60, 70);
                                    owner.spawnBossBullet(5, x, y + 15, -40, 80);
                                    owner.spawnBossBullet(5, x, y + 15, -20, 90);
                                    break;
                                case 5:
                                case 7:
                                    owner.spawnBossBullet(5, x, y + 15, +40, 80);
                                    owner.spawnBossBullet(5, x, y + 15, +20, 90);
                                    owner.spawnBossBullet(5, x, y + 15, 0, 100);
                                    break;
                                case 6:
                                    owner.spawnBossBullet(5, x, y + 15, +60, 70);
                                    owner.spawnBossBullet(5, x, y + 15, +40, 80);
                                    owner.spawnBossBullet(5, x, y + 15, +20, 90);
                                    break;
                            }
                        }
                    } else {
                        // Below half health a mirrored pair on each call walks through table
                        // entries 0 to 31 as frame advances.
                        int u = frame % 32;
                        owner.spawnBossBullet(1, x, y, owner.getDirectionX()[u] * 4, owner.getDirectionY()[u] * 4);
                        owner.spawnBossBullet(1, x, y, -owner.getDirectionX()[u] * 4, owner.getDirectionY()[u] * 4);
                    }
                    break;
                case 6:
                    // Three volleys at fixed frames, each a downward kind-3 bullet spawned 50
                    // pixels below the centre and nine bullets from each side 32 pixels out.
                    if (frame == 15 || frame == 35 || frame == 55) {
                        cooldown = 8; // 冷却计数器
                        // 向下发射 3 型子弹
                        owner.spawnBossBullet(3, x, y + 50, 0, 40);
                        // 双侧敌人子弹扫射
                        for (int i = 0; i < 9; i++) {
                            // Both sides negate the x component, so the left and right streams
                            // share the same nine directions; i up to 8 reaches table entry 32.
                            owner.spawnBossBullet(5, (x - 32), y, -owner.getDirectionX()[i * 2 + 16] * 6, owner.getDirectionY()[i * 2 + 16] * 6);
                            owner.spawnBossBullet(5, (x + 32), y, -owner.getDirectionX()[i * 2 + 16] * 6, owner.getDirectionY()[i * 2 + 16] * 6);
                        }
                    }
                    break;
                case 7:
                    // 交错发射
                    if (frame >= 80 && frame < 86) {
                        // Four six-frame windows starting at 80, 90, 100 and 110 alternate between
                        // two ring rotations; the 90 and 110 windows use the same formulas as
                        // pattern 2.
                        int index = frame - 80;
                        owner.spawnBossBullet(1, x, y, index * 10, -60);
                        owner.spawnBossBullet(1, x, y, -index * 10, 60);
                        owner.spawnBossBullet(1, x, y, 60, index * 10);
                        owner.spawnBossBullet(1, x, y, -60, -index * 10);
                        owner.spawnBossBullet(1, x, y, 60 + index * 7, -60 + index * 7);
                        owner.spawnBossBullet(1, x, y, 60 - index * 7, 60 + index * 7);
                        owner.spawnBossBullet(1, x, y, -60 + index * 7, -60 - index * 7);
                        owner.spawnBossBullet(1, x, y, -60 - index * 7, 60 - index * 7);
                        canFire = false;
                    } else if (frame >= 90 && frame < 96) {
                        int index = frame - 90;
                        owner.spawnBossBullet(1, x, y, -index * 10, -60);
                        owner.spawnBossBullet(1, x, y, index * 10, 60);
                        owner.spawnBossBullet(1, x, y, -60, index * 10);
                        owner.spawnBossBullet(1, x, y, 60, -index * 10);
                        owner.spawnBossBullet(1, x, y, -60 - index * 7, -60 + index * 7);
                        owner.spawnBossBullet(1, x, y, -60 + index * 7, 60 + index * 7);
                        owner.spawnBossBullet(1, x, y, 60 - index * 7, -60 - index * 7);
                        owner.spawnBossBullet(1, x, y, 60 + index * 7, 60 - index * 7);
                        canFire = false;
                    } else if (frame >= 100 && frame < 106) {
                        int index = frame - 100;
                        owner.spawnBossBullet(1, x, y, index * 10, -60);
                        owner.spawnBossBullet(1, x, y, -index * 10, 60);
                        owner.spawnBossBullet(1, x, y, 60, index * 10);
                        owner.spawnBossBullet(1, x, y, -60, -index * 10);
                        owner.spawnBossBullet(1, x, y, 60 + index * 7, -60 + index * 7);
                        owner.spawnBossBullet(1, x, y, 60 - index * 7, 60 + index * 7);
                        owner.spawnBossBullet(1, x, y, -60 + index * 7, -60 - index * 7);
                        owner.spawnBossBullet(1, x, y, -60 - index * 7, 60 - index * 7);
                        canFire = false;
                    } else if (frame >= 110 && frame < 116) {
                        int index = frame - 110;
                        owner.spawnBossBullet(1, x, y, -index * 10, -60);
                        owner.spawnBossBullet(1, x, y, index * 10, 60);
                        owner.spawnBossBullet(1, x, y, -60, index * 10);
                        owner.spawnBossBullet(1, x, y, 60, -index * 10);
                        owner.spawnBossBullet(1, x, y, -60 - index * 7, -60 + index * 7);
                        owner.spawnBossBullet(1, x, y, -60 + index * 7, 60 + index * 7);
                        owner.spawnBossBullet(1, x, y, 60 - index * 7, -60 - index * 7);
                        owner.spawnBossBullet(1, x, y, 60 + index * 7, 60 - index * 7);
                        canFire = false;
                    }
                    break;
                case 8:
                    if (health >= maxHealth / 2) {
                        // Four ten-frame windows from 150 to 189 step through table entries 16 to
                        // 34 by two, flipping the x sign each window so the sweep goes back and
                        // forth.
                        if (frame >= 150 && frame < 160) {
                            int index = frame - 150;
                            owner.spawnBossBullet(1, x, y, -owner.getDirectionX()[index * 2 + 16] * 6, owner.getDirectionY()[index * 2 + 16] * 6);
                        }
                        if (frame >= 160 && frame < 170) {
                            int index = frame - 160;
                            owner.spawnBossBullet(1, x, y, owner.getDirectionX()[index * 2 + 16] * 6, owner.getDirectionY()[index * 2 + 16] * 6);
                        }

                        if (frame >= 170 && frame < 180) {
                            int index = frame - 170;
                            owner.spawnBossBullet(1, x, y, -owner.getDirectionX()[index * 2 + 16] * 6, owner.getDirectionY()[index * 2 + 16] * 6);
                        }
                        if (frame >= 180 && frame < 190) {
                            int index = frame - 180;
                            owner.spawnBossBullet(1, x, y, owner.getDirectionX()[index * 2 + 16] * 6, owner.getDirectionY()[index * 2 + 16] * 6);
                        }

                    } else {
                        // Below half health each window fires from two points 25 pixels out either
                        // side and 25 below, with opposite x signs.
                        if (frame >= 150 && frame < 160) {
                            int index = frame - 150;
                            owner.spawnBossBullet(1, x - 25, y + 25, -owner.getDirectionX()[index * 2 + 16] * 6, owner.getDirectionY()[index * 2 + 16] * 6);
                            owner.spawnBossBullet(1, x + 25, y + 25, owner.getDirectionX()[index * 2 + 16] * 6, owner.getDirectionY()[index * 2 + 16] * 6);
                        }
                        if (frame >= 160 && frame < 170) {
                            int index = frame - 160;
                            owner.spawnBossBullet(1, x - 25, y + 25, owner.getDirectionX()[index * 2 + 16] * 6, owner.getDirectionY()[index * 2 + 16] * 6);
                            owner.spawnBossBullet(1, x + 25, y + 25, -owner.getDirectionX()[index * 2 + 16] * 6, owner.getDirectionY()[index * 2 + 16] * 6);
                        }
                        if (frame >= 170 && frame < 180) {
                            int index = frame - 170;
                            owner.spawnBossBullet(1, x - 25, y + 25, -owner.getDirectionX()[index * 2 + 16] * 6, owner.getDirectionY()[index * 2 + 16] * 6);
                            owner.spawnBossBullet(1, x + 25, y + 25, owner.getDirectionX()[index * 2 + 16] * 6, owner.getDirectionY()[index * 2 + 16] * 6);
                        }
                        if (frame >= 180 && frame < 190) {
                            int index = frame - 180;
                            owner.spawnBossBullet(1, x - 25, y + 25, owner.getDirectionX()[index * 2 + 16] * 6, owner.getDirectionY()[index * 2 + 16] * 6);
                            owner.spawnBossBullet(1, x + 25, y + 25, -owner.getDirectionX()[index * 2 + 16] * 6, owner.getDirectionY()[index * 2 + 16] * 6);
                        }
                    }
                    break;
                case 9: {
                    // 随机方向发射 3 发 6 型高速子弹
                    int index = Math.abs(owner.getRandom().nextInt() % 16) + 16;
                    // Three independent random directions from entries 16 to 31, kind 6 scaled by
                    // 8, on every call.
                    owner.spawnBossBullet(6, x, y, owner.getDirectionX()[index] * 8, owner.getDirectionY()[index] * 8);
                    int index2 = Math.abs(owner.getRandom().nextInt() % 16) + 16;
                    owner.spawnBossBullet(6, x, y, owner.getDirectionX()[index2] * 8, owner.getDirectionY()[index2] * 8);
                    int index3 = Math.abs(owner.getRandom().nextInt() % 16) + 16;
                    owner.spawnBossBullet(6, x, y, owner.getDirectionX()[index3] * 8, owner.getDirectionY()[index3] * 8);
                    break;
                }
                case 10:
                    // maxHealth / 3 * 2 divides before multiplying; with 4200 the bands are 2800
                    // and up, 1400 to 2799, and 1400 or less, and at exactly 1400 both the second
                    // and third blocks run.
                    if (health >= maxHealth / 3 * 2) {
                        // 阶段1：随机散射 + 8方向弹幕
                        int index = Math.abs(owner.getRandom().nextInt() % 16) + 16;
                        // One random bullet on every call, on top of the ring bursts below.
                        owner.spawnBossBullet(5, x, y, owner.getDirectionX()[index] * 4, owner.getDirectionY()[index] * 4);
                        int t1 = frame - 40;
                        int t2 = frame - 70;
                        int t3 = frame - 120;
                        int t4 = frame - 150;

                        // Each ts value is frame minus a burst start at 40, 70, 120 or 150, so a
                        // burst runs while it is 0 to 5; frame 72 gives t2 2, an odd slot, so the
                        // mirrored ring with index 2 fires.
                        int[] ts = new int[]{t1, t2, t3, t4};
                        for (int i = 0; i < 4; i++) {
                            int index2 = ts[i];
                            if (index2 < 6 && index2 >= 0) { // 只允许前6帧生成弹幕
                                if (i % 2 == 0) {
                                    // 偶数组：向外扩散弹幕
                                    owner.spawnBossBullet(1, x, y, index2 * 10, -60);
                                    owner.spawnBossBullet(1, x, y, -index2 * 10, 60);
                                    owner.spawnBossBullet(1, x, y, 60, index2 * 10);
                                    owner.spawnBossBullet(1, x, y, -60, -index2 * 10);
                                    owner.spawnBossBullet(1, x, y, 60 + index2 * 7, -60 + index2 * 7);
                                    owner.spawnBossBullet(1, x, y, 60 - index2 * 7, 60 + index2 * 7);
                                    owner.spawnBossBullet(1, x, y, -60 + index2 * 7, -60 - index2 * 7);
                                    owner.spawnBossBullet(1, x, y, -60 - index2 * 7, 60 - index2 * 7);
                                } else {
                                    // 奇数组：方向镜像的扩散弹幕
                                    owner.spawnBossBullet(1, x, y, -index2 * 10, -60);
                                    owner.spawnBossBullet(1, x, y, index2 * 10, 60);
                                    owner.spawnBossBullet(1, x, y, -60, index2 * 10);
                                    owner.spawnBossBullet(1, x, y, 60, -index2 * 10);
                                    owner.spawnBossBullet(1, x, y, -60 - index2 * 7, -60 + index2 * 7);
                                    owner.spawnBossBullet(1, x, y, -60 + index2 * 7, 60 + index2 * 7);
                                    owner.spawnBossBullet(1, x, y, 60 - index2 * 7, -60 - index2 * 7);
                                    owner.spawnBossBullet(1, x, y, 60 + index2 * 7, 60 - index2 * 7);
                                }
                            }
                        }
                    }

                    if (health >= maxHealth / 3 && health < maxHealth / 3 * 2) {
                        // 阶段2：每20帧向玩家发射1次定向子弹
                        if ((frame - 40) % 20 == 0) {
                            // setAim stores aimAt's result and getAim reads it back, so the store
                            // must come before the spawn; (frame - 40) % 20 is 0 for every frame
                            // divisible by 20, including 0 and 20.
                            owner.setAim(owner.aimAt(x, y, owner.getShipX(), owner.getShipY(), 4));
                            owner.spawnBossBullet(3, x, y, owner.getAim()[0], owner.getAim()[1]);
                        }
                    }

                    if (health <= maxHealth / 3) {
                        // 阶段3：向左下、右下两角定向发射
                        if ((frame - 40) % 20 == 0) {
                            // Each corner shot overwrites the stored aim just before its own
                            // spawn, so each set must stay directly paired with its spawn.
                            owner.setAim(owner.aimAt(x, y, 0, 180, 4));
                            owner.spawnBossBullet(3, x, y, owner.getAim()[0], owner.getAim()[1]);
                            owner.setAim(owner.aimAt(x, y, GameCanvas.SCREEN_WIDTH, 180, 4));
                            owner.spawnBossBullet(3, x, y, owner.getAim()[0], owner.getAim()[1]);
                        }
                    }
                    break;
                case 11:
                    if (health >= maxHealth / 3) {
                        // 每10帧向画面下方定点发射一次 4 型子弹
                        if ((frame - 120) % 10 == 0) {
                            // 判断玩家在左还是在右，决定散射朝哪边
                            if (owner.getShipX() >= x) {
                                // Fires whenever frame is a multiple of 10; a ship at or right of
                                // x sends the shot toward x 58 at the bottom edge, otherwise
                                // toward x 116.
                                owner.setAim(owner.aimAt(x, y, 58, GameCanvas.SCREEN_HEIGHT, 4));
                                owner.spawnBossBullet(4, x, y, owner.getAim()[0], owner.getAim()[1]);
                            } else {
                                owner.setAim(owner.aimAt(x, y, 116, GameCanvas.SCREEN_HEIGHT, 4));
                                owner.spawnBossBullet(4, x, y, owner.getAim()[0], owner.getAim()[1]);
                            }
                        }
                    } else {
                        // 每10帧生成斜向双发弹
                        if ((frame - 120) % 10 == 0) {
                            // Below a third of health, a fixed pair at plus and minus 60
                            // horizontal and 20 vertical every 10 frames.
                            owner.spawnBossBullet(2, x, y, -60, 20);
                            owner.spawnBossBullet(2, x, y, +60, 20);
                        }
                    }

                    break;
            }
        }

    }

    protected void takeDamage(int damage) {
        // Hits count only while active and in position; health is not clamped, and reaching zero
        // calls nothing here.
        if (active && inPosition) {
            health -= damage;
        }
    }
    

    protected void onHit() {
        // The first call deactivates the boss, awards its score and starts a 40-frame explosion;
        // dead then blocks repeats.
        if (!dead) {
            active = false;
            owner.addToScore(score);
            owner.setExploding(true);
            owner.setExplosionFrames(40);
        }
        dead = true; // 标记死亡
        // The next stage is queued only on a call made while timer equals 39, the last step of the
        // 40-frame sequence, so onHit must keep being called as timer advances.
        if (timer == 39) {
            owner.setNextStagePending(true);
            owner.setNextStageTimer(100);
        }
    }

}
