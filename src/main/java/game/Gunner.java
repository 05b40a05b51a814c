/*
 * Models one combatant on a scrolling map: its position, HP, aim angle, character type, item
 * effects and on-screen state, plus static images, settings and turn-wide flags that all instances
 * share. Each frame, update() runs state timers, walks remote gunners toward a received target,
 * applies gravity and enforces angle limits. handleInput() turns key flags into aim changes,
 * walking and a one- or two-stage charge that ends in fireGun and a network fire message. Results
 * from the network come back through shoot, updateHp, useItem and the exp/score methods, and
 * draw() renders the body, bars, labels and the aim preview built by drawTrajectory and
 * drawSegments. loadImages and angleLimits must be ready before any instance is constructed, and
 * threads waiting on PacketDispatcher.lock are woken when a move target is reached or times out, and in most
 * cases when a gunner dies.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * draw tests this instanceof Prop and skips the name, level label and aim marker for such
 * instances.
 */
public class Gunner
{
    /**
     * Set in the constructor to true for even player indexes unless the map type is 5; draw
     * compares it with the current or local player's value to pick fonts, enemy markers and shield
     * visibility.
     */
    public boolean isFriendly;
    /**
     * Latched true by applyGravity when special tiles exist and the tile of type 2 is under the
     * gunner; nothing in this class clears it.
     */
    private boolean hitWall;
    /**
     * Static, so one flag serves every gunner: fireGun and shoot set it, and falling below the map
     * clears it.
     */
    public static boolean isFiring;
    public boolean hasFired;
    public static boolean isGunActive = false;
    /**
     * When true, draw adds the marker image above the gunner and move() returns before taking any
     * step.
     */
    public boolean showMarker;
    public boolean isVisible = true;
    public boolean isDisabled = false;
    public boolean isStunned = false;
    /**
     * When set, applyGravity keeps a living gunner grounded, and die() sets inAir so the body can
     * fall.
     */
    public boolean isPlayer;
    /**
     * Set on landing when the current player's gunType, not this gunner's, is 15.
     */
    public boolean isInWater;
    public int score;
    /**
     * Copied from the first slot of the weapon images in the constructor and handed to
     * shots.startShot; stays 0 when no weapon images are given.
     */
    private int bulletId;
    public boolean hasTimer;
    /**
     * While set, update does not walk this gunner toward targetX.
     */
    public boolean isFrozen;
    public int extraX = 0;
    public int extraY = 0;
    public int posX;
    public int posY;
    /**
     * lastX and lastY change only through setLastPosition, which ignores every gunner except the
     * local one.
     */
    public int lastX;
    public int lastY;
    /**
     * While true, update calls applyGravity each frame; move sets it after every step and clears
     * it once ground is found.
     */
    public boolean inAir;
    /**
     * Eight item slots; a used slot is overwritten with -1 unless the map type is 7.
     */
    public int[] itemSlots;
    /**
     * Selects the fixed shot code in fireGun, the angle range in clampAngleForItem and the preview
     * in drawTrajectory.
     */
    public int itemId = -1; // -1 la khong co item
    /**
     * Set when an item is requested in useItem; while set, further requests are ignored and
     * item-specific angle limits and previews apply.
     */
    public boolean isDisarmed;
    /**
     * Written by every item case of useItem; with isDisarmed it decides whether a second charge
     * stage is allowed.
     */
    public boolean isHit;
    /**
     * Copies of chargeTicks and repeatTicks taken right after each fire message is sent.
     */
    public int savedChargeTicks = 0;
    public int savedRepeatTicks = 0;
    /**
     * Counts walking steps for non-tracked gunners; move refuses new steps once it exceeds 60, and
     * a step undone by a wall is refunded. Nothing in this class resets it.
     */
    public int moveCount = 0;
    public int userId;
    /**
     * Index into PlayerRoster.players; comparisons with GameState.localPlayerIndex decide which
     * gunner sends position and fire messages.
     */
    public byte playerIndex;
    /**
     * Character type: indexes images and angleLimits, picks the sprite cell size, the drawing
     * branch and the aim-line preview.
     */
    public byte gunType;
    public boolean hasLanded;
    /**
     * Set when walking starts; a landing turns it into hasLanded.
     */
    public boolean isFalling;
    /**
     * Turned into a real fall by update, but only while the chat box is closed.
     */
    public boolean isPendingFall;
    /**
     * Required, together with item 23, before a landing triggers a teleport request.
     */
    public boolean canFall;
    /**
     * During a two-stage charge, true once the first stage is full; repeatTicks counts from then
     * on.
     */
    public boolean isSecondStage = false;
    /**
     * True when the current charge has a second stage; computed by refreshCanFire and again when a
     * charge starts in handleInput.
     */
    public boolean canFire = false;
    /**
     * Bytes are enough because both counters stop at maxCharge or maxPower, which start at 30.
     */
    public byte chargeTicks = 0;
    public byte repeatTicks = 0;
    /**
     * Static tick cap for the first charge stage; it is also the length of the aim marker offset
     * and of each preview segment.
     */
    public static int maxCharge = 30;
    /**
     * Static tick cap for the second stage; drawSegments also uses it as the step where labels
     * turn grey and where types 6 and 8 branch.
     */
    public static int maxPower = 30;
    public static boolean resetFlag = false;
    /**
     * Set to 25 after every fire; while above 0, handleInput only counts it down and reads neither
     * press nor release of the fire key, so a new charge waits 25 frames.
     */
    public static int fireCooldown = 0;
    /**
     * Set when the first stage fills while the key is held; while set, holding the key does
     * nothing, and releasing it clears the lock so a fresh press fills the second stage.
     */
    public static boolean isMoveLocked = false;
    public static int useCount = 0;
    /**
     * Aim angle in degrees, fed to GameUtil.cos and sin; right-facing normally 0 to 89,
     * left-facing 91 to 180, with items allowing values outside these.
     */
    public int angle;
    /**
     * Angle change per frame while aiming: reset to 1 when no aim key is held, then raised by 2
     * per frame to 15, giving 1, 3, 5 and so on.
     */
    private int recoilStep = 0;
    private static int spareCounter = 0;
    /**
     * Aim marker offset, computed each update as maxCharge times cos and sin shifted right by 10,
     * so with a unit value of 1024 an angle of 0 gives aimDx 30 and aimDy 0.
     */
    private int aimDx;
    private int aimDy;
    /**
     * Row of the sprite strip: updateFacing sets 0 to 3 from the angle, walking cycles 4 and 5,
     * startCharge uses 6, die 7 and startDying 8 and 9.
     */
    public int animFrame = 5;
    /**
     * Shared by the state 7 and state 8 timers in update and the walk animation in move; update
     * zeroes it in every other state.
     */
    private int frameTimer;
    /**
     * 0 means left and 2 means right; it is also passed to the sprite draw calls as the direction
     * argument.
     */
    public int facing = 2;
    /**
     * Direction captured by startCharge; draw uses it instead of facing while state is 8.
     */
    private int aimFacing = 2;
    /**
     * Set to 1 by move, 3 while charging in handleInput, 2 after firing, 4 by shoot, 5 by die, 7
     * by startDying and 8 by startCharge; 0 is the resting value.
     */
    public byte state = 0;
    public int extraValue;
    /**
     * Beam state of gunType 13: 1 while its type 36 beam holds it (score is then the beam's end x),
     * 0 once it has been carried there, 2 when dead.
     */
    public int stepIndex;
    /**
     * 1 or 0 from startAiming, 3 during updateAttack, or the value from Collision.direction in
     * shoot.
     */
    public int moveDir = 1;
    /**
     * For non-tracked gunners, handleInput acts only while this is set; fireGun clears it and
     * shoot clears it on the local turn.
     */
    public boolean isBlocked = false;
    /**
     * Makes the fall-below-map position message go out only once per gunner.
     */
    private boolean hasSavedPos = false;
    public int hp;
    public int maxHp;
    private String hpDeltaText;
    private String expText;
    private String scoreText;
    /**
     * Result of Checks.mapType, sent as the shot code; moveAlongPath sets -1 on arrival and shoot
     * overwrites it with the received code.
     */
    public byte gunId = 0;
    /**
     * 1 for a normal shot and 2 with item 2; it is passed to sendShot as the slot argument.
     */
    private byte shotPower;
    /**
     * During the local player's turn, update adds 2 to currentLoad each frame until it reaches
     * maxLoad, so from 0 to 100 takes 50 frames.
     */
    public byte maxLoad;
    public byte currentLoad;
    /**
     * Exactly true when maxLoad is 100; draw then shows the animated selection ring.
     */
    public boolean isSpecial;
    /**
     * Set by items 4 and 34; draw hides a shielded enemy's body and labels while no status message
     * is shown, and useItem skips its effect for shielded gunners.
     */
    public boolean isShielded;
    /**
     * Set by item 3; move then walks 2 pixels per step instead of moveSpeed.
     */
    public boolean isDoubleShot;
    /**
     * While set, draw spawns an effect around the gunner every fifth frame.
     */
    public boolean isMarked;
    /**
     * While isCountdown is set, update counts 20 frames, spawning an effect every other frame,
     * then clears it and sets GameCanvas.syncPending.
     */
    public boolean isCountdown;
    private int countdown;
    /**
     * The constructor's isBot flag: tracked gunners walk toward targetX in update, skip
     * handleInput and have no step budget in move.
     */
    public boolean isTracking;
    /**
     * Last x sent by sendPosition; a stop sends the position again only when x has changed.
     */
    public short lastSentX;
    public String name = "";
    /**
     * Each airborne frame fallSpeed grows by fallStep and applyGravity tests up to fallSpeed plus
     * one pixels downward; the first fall frame tests 2 pixels.
     */
    private int fallSpeed = 0;
    private int fallStep = 1;
    /**
     * update walks a tracked gunner one move() per frame until posX equals this.
     */
    public int targetX; // toa do nhan duoc
    public int targetY;
    /**
     * While set, update wakes the thread waiting on PacketDispatcher.lock once posX and posY equal destX and
     * destY, or after 200 frames.
     */
    public boolean isMovingToTarget = false;
    /**
     * Indexed by gunType: the lowest right-facing angle, mirrored as 180 minus the value when
     * facing left; must be filled before constructing gunners of type below 11.
     */
    public static short[] angleLimits = null;
    /**
     * When non-null, drawing goes through its drawSlots instead of sprite.
     */
    private ItemSlots weapon;
    /**
     * Dead gunners count this from 100 down to 0, then spawn an effect and restart, so one effect
     * every 101 frames.
     */
    private int flashTimer = 100;
    public boolean isAttacking = false;
    /**
     * Used by updateAttack as an index into PlayerRoster.players.
     */
    private byte pendingGun = -1;
    /**
     * isDropping and isReturning are the two phases of updateAttack, in that order.
     */
    private boolean isReturning;
    private boolean isDropping;
    /**
     * Spawn position from the constructor; startAttack overwrites it with the position to return
     * to.
     */
    public int startX;
    public int startY;
    public int pullTarget;
    /**
     * aimX and aimY are the destination of moveAlongPath, originX and originY where the flight
     * began.
     */
    private int aimX;
    private int aimY;
    private int originX;
    private int originY;
    public boolean isAiming = false;
    /**
     * Last per-frame step of moveAlongPath, read back from ScrollState.
     */
    private int stepDx;
    private int stepDy;
    /**
     * Cleared by shoot and set when moveAlongPath arrives.
     */
    boolean hasHit;
    /**
     * First solid pixel found at or below the arrival point, or the map height if none.
     */
    public int groundY;
    public int moveTimer;
    public int destX;
    public int destY;
    public int lastAimX;
    public int lastAimY;
    /**
     * Assigned only by a gunCode 43 shot; a later gunCode 47 shot reads element [2][3] of both.
     */
    private short trajectory[][];
    private short trail[][];
    /**
     * Static copies of the damage and speed of the last received shot.
     */
    public static int shotDamage;
    public static int shotSpeed;
    /**
     * While set, handleInput returns at once; every fire sets it and this class never clears it.
     */
    public static boolean isActionLocked;
    /**
     * Flips between 0 and 1 every other frame while the local gunner has no bullets in flight.
     */
    private int blinkCounter;
    /**
     * Static: every gunner's draw call adds to flashCount and clears isFlashing at 10, so with
     * several gunners drawn the flash ends in fewer frames.
     */
    public static boolean isFlashing;
    private static int flashCount;
    /**
     * specialFrame cycles 0 to 3, advancing every second draw, and picks a 47-pixel-high row of
     * selectImage.
     */
    private int specialFrameTimer;
    private int specialFrame;
    /**
     * Filled width of the HP bar in pixels, set from updateHp's size and capped at 25 in draw,
     * the bar's full width.
     */
    public int hpBarWidth = 25;
    /**
     * Each text rises one pixel per draw: damage from 25 until above 50 (26 frames), exp from 30
     * and score from 35 until above 200.
     */
    private boolean showDamage = false;
    private boolean showExp = false;
    private boolean showScore = false;
    private int damageTimer;
    private int expTimer;
    private int scoreTimer;
    public int level;
    /**
     * Pixels per walking step unless isDoubleShot forces 2.
     */
    public byte moveSpeed = 1;
    /**
     * Static animation timers shared by every drawWeapon call, so each call advances them.
     */
    private static int bobOffset;
    private static int bobTimer;
    private static int armOffset;
    private static int ufoTimer;
    private static int ufoOffset;
    /**
     * Left null for gunTypes 16, 17, 19, 20 and 22 to 26.
     */
    public AnimatedSprite sprite;
    public Image badge;
    private static Image aimImage;
    private static Image armImage;
    public static Image legImage;
    public static Image bodyImage;
    public static Image bodyInjuredImage;
    public static Image khicauImage;
    public static Image gunImage;
    public static Image bombImage;
    public static Image fan1Image;
    public static Image fan2Image;
    public static Image gunBigImage;
    public static Image backFanImage;
    public static Image frontFanImage;
    public static Image injuredImage;
    public static Image maImage;
    public static Image ma2Image;
    public static Image fireImage;
    public static Image ufoImage;
    public static Image ufoFireImage;
    public static Image spiderImage;
    public static Image defaultImage;
    /**
     * Copied once when the class is initialized, so a later change to Collision.selectImage is not
     * seen here.
     */
    private static Image selectImage = Collision.selectImage;
    private static Image bugGunImage;
    public static Image bugBodyImage;
    public static Image bugLegImage;
    /**
     * Filled by loadImages at indexes 0 to 15, 18 and 21; the other entries stay null.
     */
    public static Image[] images = new Image[25];
    /**
     * These settings are written by saveSettings and read back by the static block; showHpBars
     * only controls the HP text, not the bar.
     */
    public static boolean showHpBars = true;
    public static boolean showAimLine = true;
    public static boolean showLabels = true;
    public static boolean showParticles = true;
    /**
     * A negative value draws preview paths with no segment limit; otherwise drawSegments draws
     * maxSegments minus one segments.
     */
    public static short maxSegments = -1;
    /**
     * Used as a modulus for the segment labels, so it must stay non-zero.
     */
    public static short labelStep = 1;
    /**
     * Per-gunner icons, updated and drawn only while showParticles is on.
     */
    public IconRegistry particles;
    /**
     * Recomputes canFire; handleInput repeats the same expression when a charge starts, so both
     * must change together.
     */
    public boolean refreshCanFire()
    {
        gunId = Checks.mapType(gunType);
        // Amounts to isTimed(gunId) and (not disarmed or isHit): a disarmed gunner gets
        // the second stage only if its item set isHit.
        canFire = (Checks.isTimed(gunId) && !isDisarmed) ? true : isHit ? Checks.isTimed(gunId) : false;
        return canFire;
    }
    /** save setting trong game **/
    public static void saveSettings()
    {
        // The order is three booleans, two shorts, then showParticles; the static block reads
        // showParticles only if bytes remain, so new settings must be appended after it. Any
        // failure is silently ignored.
        try {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bs);
            dos.writeBoolean(showHpBars);
            dos.writeBoolean(showAimLine);
            dos.writeBoolean(showLabels);
            dos.writeShort(maxSegments);
            dos.writeShort(labelStep);
            dos.writeBoolean(showParticles);
            // flush makes sure every write has reached bs before toByteArray copies it.
            dos.flush();
            GameUtil.saveRecord(bs.toByteArray(), "V9Data");
            dos.close();
            bs.close();
        } catch (Exception ex) {}
    }
    /** cac hinh anh game **/
    public static void loadImages(byte data[])
    {
        // Images are placed at fixed indexes that the constructor and drawWeapon use as gunType
        // values.
        ImageArchive archive = new ImageArchive(data);
        // Reuses an image GameState already holds, so GameState must be loaded first.
        aimImage = GameState.hongTamImage;
        images[0] = archive.getImage("yellowP.png");
        images[1] = archive.getImage("cuteGirl.png");
        images[2] = archive.getImage("greenP.png");
        images[3] = archive.getImage("conKhiP.png");
        images[4] = archive.getImage("rocketer.png");
        images[5] = archive.getImage("robot.png");
        images[6] = archive.getImage("ga.png");
        images[7] = archive.getImage("tazz.png");
        images[8] = archive.getImage("apache.png");
        images[9] = archive.getImage("cowg.png");
        images[10] = archive.getImage("magenta.png");
        images[11] = archive.getImage("bosssmall.png");
        images[12] = archive.getImage("bossbig.png");
        bugGunImage = archive.getImage("bug_gun.png");
        bugBodyImage = archive.getImage("bug_body.png");
        bugLegImage = archive.getImage("bug_leg.png");
        fireImage = archive.getImage("fire.png");
        armImage = archive.getImage("arm.png");
        legImage = archive.getImage("leg.png");
        bodyImage = archive.getImage("body.png");
        bodyInjuredImage = archive.getImage("body_injured.png");
        images[14] = archive.getImage("bossrobot.png");
        ufoImage = archive.getImage("UFO.png");
        ufoFireImage = archive.getImage("UFOFire.png");
        khicauImage = archive.getImage("khicau.png");
        gunImage = archive.getImage("gun.png");
        bombImage = archive.getImage("bomb.png");
        fan1Image = archive.getImage("fan1.png");
        fan2Image = archive.getImage("fan2.png");
        gunBigImage = archive.getImage("gunbig.png");
        maImage = archive.getImage("ma.png");
        ma2Image = archive.getImage("ma2.png");
        backFanImage = archive.getImage("back_fan.png");
        frontFanImage = archive.getImage("front_fan.png");
        injuredImage = archive.getImage("injured.png");
        spiderImage = archive.getImage("spider.png");
        images[18] = archive.getImage("mainGun.png");
        images[21] = archive.getImage("eye.png");
        // Indexes 13 and 15 reuse the bug gun and arm images, so constructors of those types build
        // their sprites from them.
        images[13] = bugGunImage;
        images[15] = armImage;
    }
    static 
    {
        // Runs once when the class loads, reading fields in the order saveSettings writes them; a
        // failure leaves the remaining fields at their defaults or partly read values.
        try 
        {
            byte record[] = GameUtil.loadRecord("V9Data");
            if(record != null)
            {
                ByteArrayInputStream bs = new ByteArrayInputStream(record);
                DataInputStream ds = new DataInputStream(bs);
                showHpBars = ds.readBoolean(); // co hien hp
                showAimLine = ds.readBoolean(); // co hien duong ngam
                showLabels = ds.readBoolean();
                maxSegments = ds.readShort();
                labelStep = ds.readShort();
                // An older, shorter record still loads, keeping showParticles at its default of
                // true.
                if(ds.available() > 0)
                    showParticles = ds.readBoolean(); // co hien hat
                ds.close();
                bs.close();
            }
        } catch (Exception ex) {}
    }
    /** tao doi tuong gunner **/
    public Gunner(int id, byte type, int x, int y, boolean isBot, int team, byte gunType, ItemSlots weapon, int maxHp)
    {
        // team becomes facing directly and isBot becomes isTracking.
        userId = id;
        playerIndex = type;
        isTracking = isBot;
        facing = team;
        this.gunType = gunType;
        this.weapon = weapon;
        // Types 11 and up start at 0; team 2 starts at the type's limit or 0 if it is negative,
        // any other team at the mirrored value. With a limit of 20 that is 20 facing right and 160
        // facing left.
        angle = (gunType >= 11 ? 0 : team != 2 ? (180 - ((int) (angleLimits[this.gunType]))) : (angleLimits[this.gunType] >= 0 ? angleLimits[this.gunType] : 0));
        // On map type 5 no gunner is friendly, so every other gunner counts as an enemy.
        isFriendly = RoomScene.mapType != 5 && type % 2 == 0;  // doi ban be
        if(weapon != null)
            bulletId = weapon.slots[0].level;
        System.out.println((new StringBuilder()).append("[co] ID BULLET = ").append(bulletId).toString());
        // Cell size of the sprite strip depends on the type; the types given an empty statement
        // keep sprite null.
        if(this.gunType == 3)
            sprite = new AnimatedSprite(images[this.gunType], 30, 32);
        else
        if(this.gunType == 6)
            sprite = new AnimatedSprite(images[this.gunType], 29, 24);
        else
        if(this.gunType == 7)
            sprite = new AnimatedSprite(images[this.gunType], 32, 32);
        else
        if(this.gunType == 11)
            sprite = new AnimatedSprite(images[this.gunType], 18, 19);
        else
        if(this.gunType == 12)
            sprite = new AnimatedSprite(images[this.gunType], 30, 28);
        else
        if(this.gunType == 14)
            sprite = new AnimatedSprite(images[this.gunType], 24, 30);
        else
        if(this.gunType == 13)
            sprite = new AnimatedSprite(images[this.gunType], 15, 15);
        else
        if(this.gunType == 15)
            sprite = new AnimatedSprite(images[this.gunType], 35, 40);
        else
        if(this.gunType == 9)
            sprite = new AnimatedSprite(images[this.gunType], 24, 24);
        else if (this.gunType == 10)
        	sprite = new AnimatedSprite(images[this.gunType], 32, 32);
        else
        if(this.gunType == 16)
            ; // khong dung sprite
        else
        if(this.gunType == 18)
            sprite = new AnimatedSprite(images[this.gunType], 21, 20);
        else
        if(this.gunType == 17 || this.gunType == 19)
            ; // khong dung sprite
        else
        if(this.gunType == 21)
            sprite = new AnimatedSprite(images[this.gunType], 12, 12);
        else
        if(this.gunType == 20 || this.gunType == 22 || this.gunType == 23 || this.gunType == 24 || this.gunType == 25 || this.gunType == 26)
            ; // khong dung sprite
        else
            sprite = new AnimatedSprite(images[this.gunType], 24, 24);
        // Starting airborne lets the first updates drop the gunner onto the ground.
        inAir = true;
        isPendingFall = false;
        canFall = true;
        posX = x;
        posY = y;
        startX = x; // toa do bat dau
        startY = y;
        targetX = x;
        targetY = y; // toa do nhan duoc
        lastX = x;
        lastY = y;
        // Seeded with the spawn x so stopping without moving sends no position.
        lastSentX = (short)x; // toa do gui di
        itemId = -1;
        itemSlots = new int[8];
        this.maxHp = maxHp; // mau toi da
        hp = maxHp;
        isMarked = false;
        particles = new IconRegistry();
    }
    /** bat dau tha xuong nguoi choi khac **/
    public final void startAttack(byte gun)
    {
        // Starts a two-phase grab: descend to just above the gunner at index gun, then rise back
        // to the current y carrying it.
        isAttacking = true;
        pendingGun = gun;
        isDropping = true;
        startX = posX;
        startY = posY;
    }
    public final void startPull(int targetX)
    {
        hasTimer = true;
        pullTarget = targetX;
    }
    /** tan cong lam moi frame **/
    public final void updateAttack()
    {
        // Runs every frame while isAttacking; inAir is cleared so gravity does not fight the
        // scripted motion.
        if(!isAttacking)
            return;
        inAir = false;
        moveDir = 3;
        if(isDropping) 
        {
            // Descends 6 pixels per frame and snaps to 24 above the target's feet; from y 100 onto
            // a target at 160 it stops at 136 after 6 frames.
            posY += 6;
            if(posY >= PlayerRoster.players[pendingGun].posY - 24)
            {
                posY = PlayerRoster.players[pendingGun].posY - 24;
                isDropping = false;
                isReturning = true;
            }
        }
        // Runs in the same frame the descent ends, so the rise starts at once; the held gunner's
        // posY and targetY stay 24 below this one.
        if(isReturning) // quay lai vi tri
        {
            posY -= 6;
            PlayerRoster.players[pendingGun].posY = posY + 24;
            PlayerRoster.players[pendingGun].targetY = posY + 24;
            // Back at the start height the grab ends and GameCanvas.syncPending is set.
            if(posY <= startY)
            {
                posY = startY;
                targetY = startY;
                isReturning = false;
                isAttacking = false;
                GameCanvas.syncPending = true;
            }
        }
    }
    /** bat dau bay **/
    public final void startAiming(int aimX, int aimY)
    {
        // Facing follows the destination; a destination at the same x counts as left.
        isAiming = true;
        this.aimX = aimX;
        this.aimY = aimY;
        originX = posX;
        originY = posY;
        if(this.aimX > originX)
        {
            moveDir = 1;
            facing = 2;
        } else
        {
            moveDir = 0;
            facing = 0;
        }
    }
    /** bay den dich **/
    public final void moveAlongPath(int speed)
    {
        // Past the right map edge the gunner reappears at -100 and heads back to where the flight
        // began.
        if(posX >= DataTable.mapWidth)
        {
            posX = -100;
            aimX = originX;
            aimY = originY;
            Prop.shakeY = 0;
        }
        // atan2 gets the y difference reversed because screen y grows downward; the >> 10 treats
        // cos and sin as fixed point, so if cos(0) is 1024 a speed of 8 gives a step of 8 right
        // and 0 down.
        int angle = GameUtil.atan2(aimX - posX, posY - aimY);
        int stepX_ = speed * GameUtil.cos(angle) >> 10;
        int stepY_ = -(speed * GameUtil.sin(angle) >> 10);
        ScrollState dir = new ScrollState(stepX_, stepY_);
        stepDx = dir.offset;
        stepDy = dir.direction;
        posX += stepDx;
        posY += stepDy;
        // Arrival window is half a step on each side, lower bound included: with speed 8 x must
        // lie in aimX - 4 up to aimX + 3.
        if(posX < aimX + speed / 2 && posX >= aimX - speed / 2 && posY < aimY + speed / 2 && posY >= aimY - speed / 2)
        {
            posX = aimX;
            posY = aimY;
            groundY = aimY; // tim mat dat ben duoi
            // Scans one pixel at a time from the arrival y until a solid pixel or the map height.
            for(; groundY < DataTable.mapHeight && !DataTable.isSolid(posX, groundY); groundY++);
            gunId = -1;
            hasHit = true;
            isAiming = false;
            GameCanvas.syncPending = true;
        }
    }
    /** lam moi vi tri **/
    public void update()
    {
        // Compares the roster's current player with the local index, so on the local turn every
        // gunner's load is refilled.
        if(PlayerRoster.currentPlayer == GameState.localPlayerIndex)
        {
            if(currentLoad < maxLoad)
                currentLoad += 2;
            if(currentLoad > maxLoad)
                currentLoad = maxLoad;
        } 
        switch(state)
        {
        // Types 23 to 26 emit no dead effects.
        case 5: // chet
            if(gunType != 23 && gunType != 24 && gunType != 25 && gunType != 26)
            {
                if(flashTimer > 0)
                {
                    flashTimer--;
                } else
                {
                    GameState.effects.spawn(posX, posY - 8, (byte)5);
                    flashTimer = 100;
                }
            }
            break;

        // Frame advances every fifth update and cycles 8, 9, 8 because reaching 10 wraps to 8.
        case 7:
            frameTimer++;
            if(frameTimer > 4)
            {
                animFrame++;
                if(animFrame == 10)
                    animFrame = 8;
                frameTimer = 0;
            }
            break;

        // After 26 frames in state 8 a living gunner returns to rest with its frame taken from the
        // angle; a gunner with no HP dies instead.
        case 8:
            frameTimer++;
            if(frameTimer > 25)
            {
                if(hp > 0)
                {
                    state = 0;
                    updateFacing();
                } else
                {
                    die();
                }
            }
            break;

        // Every other state zeroes frameTimer each frame.
        default:
            frameTimer = 0;
            break;
        }
        aimDx = (maxCharge * GameUtil.cos(angle)) >> 10;
        aimDy = (maxCharge * GameUtil.sin(angle)) >> 10;
        // Only remote, non-player, unfrozen gunners on the ground walk toward the received target,
        // one step per frame.
        if(isTracking && !isPlayer && !isFrozen && !inAir)
        {
            if(targetX < posX) // di qua trai
            {
            	System.out.println("[co] x= "+ posX+ " nextx= " + targetX);
                move(false);
            } else
            if(targetX > posX) // di qua phai
            {
            	System.out.println("[co] x= "+ posX+ " nextx= " + targetX);
                move(true);
            }
            // Once x matches, a resting gunner jumps straight to the received y.
            if(targetX == posX && targetY != posY && state == 0)
                posY = targetY;
        }
        // The fall is held back while the chat box is open.
        if(isPendingFall && !ChatBox.shotsInFlight)
        {
            inAir = true;
            isPendingFall = false;
            isFalling = true;
        }
        if(inAir)
            applyGravity();
        // Types up to 9 keep the angle within their limit unless an item is active, whose own
        // limits apply instead.
        if(!isDisarmed && gunType <= 9 && gunType != 15 && gunType != 17)
        {
            if(facing == 0)
            {
                if(angle > 180 - ((int) (angleLimits[gunType])))
                    angle = 180 - ((int) (angleLimits[gunType]));
            }
            if(facing == 2 && angle < ((int) (angleLimits[gunType])))
                angle = ((int) (angleLimits[gunType]));
        }
        if(isCountdown)
        {
            countdown++;
            if(countdown == 20)
            {
                countdown = 0;
                isCountdown = false;
                GameCanvas.syncPending = true;
            }
            if(GameCanvas.frameCounter % 2 == 0)
                new Effect(GameUtil.randomInRange(posX - 10, posX + 10), GameUtil.randomInRange(posY - 20, posY + 2), 10);
        }
        // Walking onto destX and destY wakes the thread waiting on PacketDispatcher.lock; notify must run
        // inside synchronized or Java throws IllegalMonitorStateException.
        if(state == 1 && posX == destX && posY == destY && isMovingToTarget)
        {
            isMovingToTarget = false;
            System.out.println("[co] DA TOI NOI DA TOI NOI DA TOI NOI x= " + posX + "y = "+ posY);
            synchronized(PacketDispatcher.lock)
            {
                PacketDispatcher.lock.notify();
            }
        }
        // After 200 frames the gunner is placed on the destination and the waiter is woken anyway,
        // and the rest of update is skipped.
        if(isMovingToTarget)
        {
            moveTimer++;
            if(moveTimer == 200) // het thoi gian thi dat thang toi dich
            {
                moveTimer = 0;
                posX = destX;
                posY = destY;
                moveTimer = 0;
                isMovingToTarget = false;
                synchronized(PacketDispatcher.lock)
                {
                    PacketDispatcher.lock.notify();
                }
                return;
            }
        }
    }
    private void clampAngle()
    {
        // Facing left keeps the angle from 91 to 180 minus the limit; facing right from the limit
        // to 89. With a limit of 20 that is 91 to 160 and 20 to 89.
        if(facing == 0) // quay trai
        {
            if(angle > 180 - ((int) (angleLimits[gunType])))
            {
                angle = 180 - ((int) (angleLimits[gunType]));
            }
            if(angle < 91)
                angle = 91; // goc quay nho nhat 91
        }
        if(facing == 2)
        {
            if(angle < ((int) (angleLimits[gunType])))
                angle = ((int) (angleLimits[gunType]));
            if(angle > 89)
                angle = 89;
        }
    }
    private void clampAngleForItem() // gioi han goc theo item dang dung
    {
        // Items change the range only while disarmed: item 20 allows 180 to 225 facing left or -45
        // to 0 facing right, item 22 fixes the angle with frame 3, item 23 fixes it, and others
        // use clampAngle.
        if(isDisarmed)
        {
            if(facing == 0)
            {
                if(itemId == 20)
                {
                    if(angle > 225)
                        angle = 225;
                    if(angle < 180)
                        angle = 180;
                } else
                if(itemId == 22)
                {
                    if(angle != 91)
                    {
                        angle = 91;
                        animFrame = 3;
                    }
                } else
                if(itemId == 23)
                    angle = -269;
                else
                    clampAngle();
            }
            if(facing == 2)
            {
                if(itemId == 20)
                {
                    if(angle > 0)
                        angle = 0;
                    if(angle < -45)
                        angle = -45;
                    return;
                }
                if(itemId == 22)
                {
                    if(angle != 89)
                    {
                        angle = 89;
                        animFrame = 3;
                    }
                    return;
                }
                if(itemId == 23)
                {
                    angle = -89;
                    return;
                }
                clampAngle();
                return;
            }
        } else
        {
            clampAngle();
        }
    }
    private void applyGravity()
    {
        // Players and grabbing gunners never fall while alive; types 25 and 26 never fall at all
        // and vanish with an effect once dead.
        if(isPlayer || isAttacking)
        {            
            if(gunType == 25 || gunType == 26)
            {
                inAir = false;
                isFalling = false;
                if(state == 5)
                {
                    new Effect(posX, posY, 1);
                    isVisible = false;
                }
                return;
            }
            if(state != 5)
            {
                inAir = false;
                isFalling = false;
                return;
            }
        }
        // More than 200 pixels below the map the gunner stops falling and stays there; the local
        // gunner reports its position once and an active replay ends by sending mode 1.
        if(posY > DataTable.mapHeight + 200)
        {
            isFiring = false;
            if(isFalling)
            {
                hasLanded = true;
                isFalling = false;
                if(state != 5 && GameState.localPlayerIndex == playerIndex && !hasSavedPos)
                {
                    Game.getInstance().sendMove((short)posX, (short)posY);
                    hasSavedPos = true;
                }
                inAir = false;
                if(GameState.isReplay)
                {
                    Game.getInstance().sendMode((byte)1);
                    GameState.isReplay = false;
                }
            }
            targetY = posY;
            if(state != 1)
                setLastPosition(posX, posY);
        } else
        {
            // Velocity grows by fallStep each frame; the loop tests the feet pixel then moves down
            // one, so fallSpeed 3 tests up to 4 pixels and stops on the first solid one.
            fallSpeed += fallStep;
            int absVelocity = Math.abs(fallSpeed);
            for(int m = 0; m <= absVelocity; m++)
            {
                if(DataTable.isSolid(posX, posY))
                {
                    fallSpeed = 0;
                    inAir = false;
                    if(isFalling)
                    {
                        hasLanded = true;
                        isFalling = false;
                        if(PlayerRoster.getCurrentPlayer().gunType == 15)
                            isInWater = true;
                    }
                    targetY = posY;
                    if(state != 1)
                        setLastPosition(posX, posY);
                    // A local gunner holding item 23 asks to teleport to its landing spot, unless
                    // walking, chatting or with canFall off.
                    if(playerIndex == GameState.localPlayerIndex && state != 1 && !ChatBox.shotsInFlight && canFall && itemId == 23)
                        PlayerRoster.teleportPlayer(playerIndex, (short)posX, (short)posY);
                    return;
                }
                posY++;
            }
        }
        // Checked after the fall step so the tile under the final position is tested.
        if(DataTable.hasSpecialTiles && !hitWall && DataTable.isTileType(posX, posY, (byte)2))
            hitWall = true;
    }

    public final void handleInput()
    {
        // Skipped entirely while firing is locked or another screen is active.
        if(isActionLocked || GameCanvas.activeScreen != null)
            return;
        // Reads as (not tracked and isBlocked) or replay, so a replay lets input through even for
        // tracked gunners.
        if(!isTracking && isBlocked || GameState.isReplay)
        {
            if(state != 5) 
            {
                // Key 2 raises the aim in both facings and key 8 lowers it, since moveRight adds
                // and moveLeft subtracts and left-facing angles run the other way; in touch mode
                // these keys are not read and only recoilStep is reset.
                if(!BaseScreen.touchMode)
                {
                    if(GameCanvas.keyPressFlags[2] && !inAir)
                    {
                        if(facing == 2)
                            moveRight();
                        else
                            moveLeft();
                    } else
                    if(!GameCanvas.keyPressFlags[8])
                        recoilStep = 1;
                } else
                if(!GameCanvas.keyPressFlags[8])
                    recoilStep = 1;
                if(!BaseScreen.touchMode)
                {
                    if(GameCanvas.keyPressFlags[8] && !inAir)
                    {
                        if(facing == 0)
                            moveRight();
                        else
                            moveLeft();
                    } else
                    if(!GameCanvas.keyPressFlags[2])
                        recoilStep = 1;
                } else
                if(!GameCanvas.keyPressFlags[2])
                    recoilStep = 1;
                // Keys 4 and 6 walk only on the ground and, without touch, only when no other walk
                // or fire key is held; touch mode clears the BaseScreen press flag so each press gives one
                // step.
                if(!BaseScreen.touchMode)
                {
                    if(GameCanvas.keyPressFlags[4] && !inAir && !GameCanvas.keyPressFlags[6] && !GameCanvas.keyPressFlags[5])
                        move(false);
                } else
                if(GameCanvas.keyPressFlags[4] && !inAir)
                {
                    BaseScreen.leftPressed = false;
                    move(false);
                }
                if(!BaseScreen.touchMode)
                {
                    if(GameCanvas.keyPressFlags[6] && !inAir && !GameCanvas.keyPressFlags[4] && !GameCanvas.keyPressFlags[5])
                        move(true);
                } else
                if(GameCanvas.keyPressFlags[6] && !inAir)
                {
                    BaseScreen.rightPressed = false;
                    move(true);
                }
                // The fire key is read only once the cooldown is over, and only on the ground with
                // no walk key held.
                if(fireCooldown > 0)
                    fireCooldown--;
                else
                if(GameCanvas.keyPressFlags[5] && !inAir && !GameCanvas.keyPressFlags[4] && !GameCanvas.keyPressFlags[6])
                {
                    if(!isMoveLocked) 
                    {
                        // Clears the fire key's down flags so the press is not handled again
                        // elsewhere.
                        GameCanvas.keyDownFlags[5] = false;
                        GameCanvas.keyDownFlags[12] = false;
                        GameCanvas.keyDownFlags[13] = false;
                        // The first frame enters charging, resets both counters and works out
                        // whether a second stage exists.
                        if(state != 3)
                        {
                            chargeTicks = 0;
                            repeatTicks = 0;
                            isSecondStage = false;
                            state = 3;
                            gunId = Checks.mapType(gunType);
                            canFire = (Checks.isTimed(gunId) && !isDisarmed) ? true : isHit ? Checks.isTimed(gunId) : false;
                            GameCanvas.listMenu.active = false;
                        } else
                        if(!canFire)
                        {
                            chargeTicks++;
                            if(chargeTicks >= maxCharge)
                            {
                                state = 2;
                                fireGun();
                                if(Checks.isTimed(gunId))
                                    canFire = true;
                                BaseScreen.endFrame();
                                isActionLocked = true;
                                fireCooldown = 25;
                            }
                        } else
                        if(!isSecondStage)
                        {
                            chargeTicks++;
                            if(chargeTicks >= maxCharge)
                            {
                                isSecondStage = true;
                                isMoveLocked = true;
                            }
                        } else
                        {
                            // Second press: when repeatTicks reaches maxPower the shot fires.
                            repeatTicks++;
                            if(repeatTicks >= maxPower)
                            {
                                state = 2;
                                fireGun();
                                isSecondStage = false;
                                BaseScreen.endFrame();
                                isActionLocked = true;
                                fireCooldown = 25;
                            }
                        }
                    }
                } else // khong dang nhan 5
                {
                    // Releasing the key: a single-stage charge of at least 2 ticks fires, a
                    // shorter one is dropped; in two stages, releasing after 2 or more ticks moves
                    // to the second stage, and releasing the second stage after 2 or more ticks
                    // fires.
                    isMoveLocked = false;
                    GameCanvas.keyDownFlags[5] = false;
                    if(!canFire)
                    {
                        if(chargeTicks > 1 && state == 3)
                        {
                            state = 2;
                            fireGun();
                            BaseScreen.endFrame();
                            isActionLocked = true;
                            fireCooldown = 25;
                        } else
                        {
                            // Dropped, the charge leaves its state too, or the gunner could not
                            // walk (a notice's OK on the fire key starts one).
                            chargeTicks = 0;
                            if(state == 3)
                                state = 0;
                        }
                    } else
                    if(state == 3)
                    {
                        if(!isSecondStage)
                        {
                            if(chargeTicks > 1)
                                isSecondStage = true;
                        } else
                        if(repeatTicks > 1)
                        {
                            state = 2;
                            fireGun();
                            isSecondStage = false;
                            BaseScreen.endFrame();
                            isActionLocked = true;
                            fireCooldown = 25;
                        }
                    } else
                    {
                        chargeTicks = 0;
                        repeatTicks = 0;
                    }
                }
                // Releasing the key for the facing direction ends a walk; the position is sent
                // only if x changed since the last send.
                if(state == 1 && (!GameCanvas.keyPressFlags[4] && facing == 0 || !GameCanvas.keyPressFlags[6] && facing == 2))
                {
                    state = 0;
                    updateFacing();
                    if(lastSentX != posX) // vi tri khac nhau
                    {
                        System.out.println("[co] INPUT x= " + (short)posX + " y= " + (short)posY);
                        Game.getInstance().sendPosition((short)posX, (short)posY); // gui vi tri di
                    }
                    lastSentX = (short)posX;
                }
                return;
            }
        }
    }
    private void fireGun()
    {
        // Clearing isBlocked ends this gunner's control for the turn.
        isBlocked = false;
        isFiring = true;
        hasFired = true; // da ban
        shotPower = 1;
        isGunActive = true;
        System.out.println("[co] GUN= " + gunType);
        gunId = Checks.mapType(gunType);
        // Most items replace the shot with their own fixed code and slot 1 and return; item 2
        // doubles shotPower and falls through, as do items not listed.
        switch(itemId)
        {
        case 1:
            sendShot((byte)5, (byte)1);
            return;

        case 2: // gap doi luc ban
            shotPower <<= 1;
            break;

        case 6:
            sendShot((byte)6, (byte)1);
            return;

        case 7:
            sendShot((byte)7, (byte)1);
            return;

        case 8:
            sendShot((byte)4, (byte)1);
            return;

        case 9:
            sendShot((byte)8, (byte)1);
            return;

        case 11:
            sendShot((byte)16, (byte)1);
            return;

        case 16:
            sendShot((byte)14, (byte)1);
            return;

        case 17:
            sendShot((byte)13, (byte)1);
            return;

        case 18:
            sendShot((byte)22, (byte)1);
            return;

        case 19:
            sendShot((byte)26, (byte)1);
            return;

        case 20:
            sendShot((byte)25, (byte)1);
            return;

        case 21:
            sendShot((byte)23, (byte)1);
            return;

        case 22:
            sendShot((byte)28, (byte)1);
            return;

        case 23:
            sendShot((byte)30, (byte)1);
            return;

        case 24:
            sendShot((byte)50, (byte)1);
            return;

        case 25:
            sendShot((byte)51, (byte)1);
            return;

        case 26:
            sendShot((byte)52, (byte)1);
            return;

        case 27:
            sendShot((byte)53, (byte)1);
            return;

        case 28:
            sendShot((byte)54, (byte)1);
            return;

        case 29:
            sendShot((byte)55, (byte)1);
            return;

        case 30:
            sendShot((byte)56, (byte)1);
            return;

        case 31:
            sendShot((byte)57, (byte)1);
            return;

        default:
        	break;
        }
        // The normal shot sends the code mapped from gunType with shotPower 1 or 2.
        sendShot(gunId, shotPower);
    }
    public final void shoot(byte index, byte weaponId, short startX, short startY, byte gunCode, 
    		short[][] trajectory, short[][] trail, byte shotKind, byte shotVariant, short shootAngle, 
    		short[][] effectColors, short[][] effectSizes, int damage, int speed)
    {
        // Applies a shot received from the network: the gunner is snapped to the start point and
        // its targets and last sent x are synced so it does not walk away.
        hasFired = true;
        isFiring = true;
        hasHit = false;
        if(PlayerRoster.isLocalTurn() && playerIndex == GameState.localPlayerIndex)
            isBlocked = false;
        lastSentX = startX;
        targetX = lastSentX;
        posX = lastSentX;
        targetY = startY;
        posY = startY;
        shotDamage = damage;
        shotSpeed = speed;
        System.out.println((new StringBuilder()).append("name char shoot| ").append(name).append("/").append(angle).append("/curFame ").append(animFrame).toString());
        setLastPosition(startX, startY);
        // Except for code 36, facing is taken from where the first trajectory point lies;
        // trajectory[0] must not be empty.
        if(gunCode != 36)
            facing = trajectory[0][0] > startX ? 2 : 0;
        gunId = gunCode;
        angle = shootAngle; // goc ban
        updateFacing();
        // The shot's paths and effect tables go to shots.startShot along with this gunner's
        // bulletId.
        GameState.shots.startShot(index, weaponId, gunCode, trajectory, trail, shotKind, shotVariant, effectColors, effectSizes, bulletId);
        state = 4;
        if(gunCode == 35)
            isStunned = true;
        // Code 43 keeps both arrays for a later code 47 shot and moves player weaponId, passing
        // mapWidth + 100 and trail[0][0].
        if(gunCode == 43)
        {
            this.trajectory = trajectory;
            this.trail = trail;
            PlayerRoster.movePlayer(weaponId, (short)(DataTable.mapWidth + 100), trail[0][0]);
            return;
        }
        if(gunCode == 44)
        {
            // Code 44 publishes the last x of the first trajectory row.
            Prop.touchX = trajectory[0][trajectory[0].length - 1];
            return;
        }
        if(gunCode == 47)
        {
            try
            {
                // Reads the arrays kept by the last code 43 shot; any exception there is printed
                // and the shot still counts as started.
                switch(Collision.direction(posX, posY, this.trajectory[2][3], this.trail[2][3]))
                {
                case 0:
                    moveDir = 0;
                    return;

                case 1:
                    moveDir = 1;
                    break;

                case 2:
                    moveDir = 2;
                    break;

                case 3:
                    moveDir = 3;
                    return;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            return;
        } else
        {
            return;
        }
    }
    public final void spawnSparks()
    {
        // Four upward particles, two drifting right and two left, then a sync is requested with
        // the counter reset.
        GameState.effects.spawn(posX, posY - 12, GameUtil.randomInt(4), GameUtil.randomInRange(-8, -5), (byte)20);
        GameState.effects.spawn(posX, posY - 12, GameUtil.randomInt(3), GameUtil.randomInRange(-8, -4), (byte)20);
        GameState.effects.spawn(posX, posY - 12, -GameUtil.randomInt(4), GameUtil.randomInRange(-8, -5), (byte)20);
        GameState.effects.spawn(posX, posY - 12, -GameUtil.randomInt(3), GameUtil.randomInRange(-8, -4), (byte)20);
        GameCanvas.syncCounter = 0;
        GameCanvas.syncPending = true;
    }
    private void sendShot(byte gunId, byte slot)
    {
        // Replay mode uses sendFire, otherwise send_wait_fire; both carry position, angle, both tick
        // counts and the slot.
        if(GameState.isReplay)
            Game.getInstance().sendFire(gunId, (short)posX, (short)posY, (short)angle, chargeTicks, repeatTicks, slot);
        else
            Game.getInstance().send_wait_fire(gunId, (short)posX, (short)posY, (short)angle, chargeTicks, repeatTicks, slot);
        savedChargeTicks = chargeTicks;
        savedRepeatTicks = repeatTicks;
    }

    public final void useItem(int itemId, boolean isDisable, int slotIndex)
    {
        // With isDisable false this only requests the item: ignored if one is already active,
        // otherwise the switch is sent, the slot emptied unless map type is 7, and the gunner
        // marked disarmed.
        if(!isDisable)
        {
            if(isDisarmed)
                return;
            Game.getInstance().sendSwitch((byte)itemId);
            if(RoomScene.mapType != 7)
                itemSlots[slotIndex] = -1;
            isDisarmed = true;
            return;
        }
        // With isDisable true the item takes effect; isHit set here decides whether the next
        // charge gets a second stage.
        switch(itemId)
        {
        case 0:
        case 2:
        case 32:
        case 33:
            isHit = true;
            new Effect(posX, posY - 12, 5, playerIndex, (byte)itemId);
            break;

        case 1:
        case 6:
        case 7:
        case 8:
        case 9:
        case 11:
        case 16:
        case 17:
        case 18:
        case 19:
        case 21:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
            isHit = false;
            new Effect(posX, posY - 12, 5, playerIndex, (byte)itemId);
            break;

        case 3:
            isHit = true;
            isDoubleShot = true;
            new Effect(posX, posY - 12, 5, playerIndex, (byte)itemId);
            if(!isShielded)
                new Effect(posX, posY, 4, playerIndex, (byte)itemId);
            break;

        case 4:
        case 34:
            isHit = true;
            isShielded = true;
            new Effect(posX, posY - 12, 5, playerIndex, (byte)itemId);
            new Effect(posX, posY, 4, playerIndex, (byte)itemId);
            break;

        case 5:
            isHit = true;
            new Effect(posX, posY - 12, 5, playerIndex, (byte)itemId);
            break;

        case 10:
            isHit = true;
            new Effect(posX, posY - 12, 5, playerIndex, (byte)itemId);
            break;

        // Items 20, 22 and 23 also snap the angle to their fixed value.
        case 20:
            if(facing == 2)
                angle = 0;
            if(facing == 0)
                angle = 180;
            isHit = false;
            new Effect(posX, posY - 12, 5, playerIndex, (byte)itemId);
            break;

        case 22:
            angle = 89;
            isHit = false;
            new Effect(posX, posY - 12, 5, playerIndex, (byte)itemId);
            break;

        case 23:
            angle = -89;
            isHit = false;
            new Effect(posX, posY - 12, 5, playerIndex, (byte)itemId);
            break;

        case 35:
            isHit = true;
            new Effect(posX, posY - 12, 5, playerIndex, (byte)itemId);
            new Effect(posX, posY, 4, playerIndex, (byte)itemId);
            break;

        case 100:
            new Effect(posX, posY - 12, 5, playerIndex, 38);
            break;

        default:
            break;
        }
        // Remember the item, drop any charge in progress and take one from the local inventory
        // except for item 100.
        this.itemId = itemId;
        System.out.println((new StringBuilder()).append("[co] ITEM USE= ").append(this.itemId).toString());
        state = 0;
        if(!isShielded)
            new Effect(posX, posY - 12, 3, playerIndex, (byte)itemId);
        if(playerIndex == GameState.localPlayerIndex && itemId != 100)
            TradeScreen.getItem(itemId).value--;
        chargeTicks = 0;
        repeatTicks = 0;
        if(isSecondStage && this.itemId != 100)
            isSecondStage = false;
        resetFlag = false;
        isMoveLocked = false;
        useCount = 0;
    }

    public void draw(Graphics g)
    {
        // Hidden gunners draw nothing, not even the marker or preview.
        if(!isVisible)
            return;
        // Off-screen means more than 75 pixels left or right of the camera view, or any non-local
        // gunner while the black screen is on.
        if(playerIndex != GameState.localPlayerIndex && GameState.blinded || posX <= Camera.offsetX - 75 || posX - 75 >= Camera.offsetX + GameCanvas.screenWidth)
        {
            // ve dau cham cho doi thu o ngoai man hinh
            if(playerIndex != PlayerRoster.currentPlayer && PlayerRoster.getCurrentPlayer().isFriendly != isFriendly)
            {
                int markX = posX;
                int markY = posY - 12;
                // Only positions near or past the screen edge get a marker, clamped 5 pixels from
                // the left, 10 from the right, 20 from the top and 30 from the bottom; a red 2 by
                // 2 dot, framed in frames 6 to 9 of every 10.
                if(markX <= Camera.offsetX + 5 || markX >= Camera.offsetX + GameCanvas.screenWidth - 10 || markY <= Camera.offsetY + 20 || markY >= Camera.offsetY + GameCanvas.screenHeight - 30)
                {
                    if(markX < Camera.offsetX + 5)
                        markX = Camera.offsetX + 5;
                    else
                    if(markX > Camera.offsetX + GameCanvas.screenWidth - 10)
                        markX = Camera.offsetX + GameCanvas.screenWidth - 10;
                    if(markY < Camera.offsetY + 20)
                        markY = Camera.offsetY + 20;
                    else
                    if(markY > Camera.offsetY + GameCanvas.screenHeight - 30)
                        markY = Camera.offsetY + GameCanvas.screenHeight - 30;
                    g.setColor(0xff0000);
                    g.fillRect(markX, markY, 2, 2);
                    if(GameCanvas.frameCounter % 10 > 5)
                        g.drawRect(markX - 2, markY - 2, 5, 5);
                }
            }
        } else
        if(RoomScene.mapType != 7 || state != 5 && hp != 0)
        {
            // A shielded enemy of the local player shows no body or labels while no status message
            // is up.
            if(!GameState.statusMessage.equals("") || !isShielded || playerIndex == GameState.localPlayerIndex || isFriendly == PlayerRoster.players[GameState.localPlayerIndex].isFriendly)
            {
                // Ring cell is 41 by 47 and its row advances every second draw.
                if(state != 5 && gunType < 11 && isSpecial)
                {
                    specialFrameTimer++;
                    if(specialFrameTimer == 2)
                    {
                        specialFrameTimer = 0;
                        specialFrame++;
                        if(specialFrame > 3)
                            specialFrame = 0;
                    }
                    GameUtil.drawImageRegion(g, selectImage, 0, specialFrame * 47, 41, 47, 0, posX, posY, 33);
                }
                // While state is 8 the body faces the direction stored by startCharge.
                int aim = facing;
                if(state == 8)
                    aim = aimFacing;
                // The listed types are not drawn by this branch.
                if(gunType != 15 && gunType != 16 && gunType != 17 && gunType != 19 && gunType != 21 && gunType != 22 && gunType != 23 && gunType != 24)
                {
                    if(RoomScene.mapType != 7 || RoomScene.mapType == 7 && state != 5 && hp != 0)
                    {
                        if(weapon != null)
                            weapon.drawSlots(g, aim, animFrame, posX, posY);
                        else
                            sprite.drawFrame(animFrame, posX, posY, aim, 33, g);
                        // The badge sits 5 pixels left of the centered name.
                        if(badge != null && GameState.inMatch)
                            g.drawImage(badge, posX - ((isFriendly ? Fonts.friendFont : Fonts.enemyFont).stringWidth(name) >> 1) - 5, posY - 37, 33);
                    }
                    // an,hien nhay
                    if(isFlashing)
                    { 
                        flashCount++;
                        if(flashCount == 10)
                        {
                            flashCount = 0;
                            isFlashing = false;
                        }
                    }
                    if(isMarked && GameCanvas.frameCounter % 5 == 0)
                        new Effect(GameUtil.randomInRange(posX - 10, posX + 10), GameUtil.randomInRange(posY - 20, posY + 2), 10);
                    // Only the local gunner with no bullet in flight advances blinkCounter, every
                    // other frame.
                    if(GameState.shots.bulletCount == 0 && playerIndex == GameState.localPlayerIndex)
                    {
                        if(GameCanvas.frameCounter % 2 == 0)
                        {
                            blinkCounter++;
                            if(blinkCounter == 2)
                                blinkCounter = 0;
                        }
                    }
                }
                int i = aim, y = posY, x = posX;
                Graphics gr = g;
                Gunner self = this;
                if(showParticles)
                {
                    self.particles.draw(gr, x, y, i);
                }
                // Bar top is posY + 5 minus 40, or 46 for type 10; at posY 200 that is y 165, a 25
                // by 4 white bar filled green above 16, orange above 8, otherwise red.
                if(GameState.statusMessage.equals("") && gunType != 15 && state != 5 && hp > 0)
                {
                    byte sub = (byte)(gunType != 10 ? 40 : 46);
                    g.setColor(0xffffff);
                    g.fillRect(posX - 15, (posY + 5) - sub, 25, 4);
                    if(hpBarWidth > 16)
                        g.setColor(65280);
                    else
                    if(hpBarWidth > 8)
                        g.setColor(0xff8000);
                    else
                        g.setColor(0xff0000);
                    if(hpBarWidth > 25)
                        hpBarWidth = 25;
                    g.fillRect(posX - 15, (posY + 5) - sub, hpBarWidth, 4);
                    g.setColor(0);
                    g.drawRect(posX - 15, (posY + 5) - sub, 25, 4);
                    if(showHpBars)
                        Fonts.smallFont.drawString(g, (new StringBuilder()).append("HP: ").append(hp).append("/").append(maxHp).toString(), posX, (posY + 5) - sub - 23, 2);
                }
                // The current player's name shows only in frames 6 to 9 of every 10, 44 pixels
                // above the feet; the level sits 27 pixels up, 35 for type 10.
                if(GameState.statusMessage.equals("") && !(this instanceof Prop))
                {
                    if(PlayerRoster.currentPlayer == playerIndex)
                    {
                        if(GameCanvas.frameCounter % 10 > 5)
                            (isFriendly ? Fonts.friendFont : Fonts.enemyFont).drawString(g, name, posX, posY - 44, 2);
                    } else
                    {
                        (isFriendly ? Fonts.friendFont : Fonts.enemyFont).drawString(g, name, posX, posY - 44, 2);
                    }
                    int labelOffset = gunType != 10 ? 27 : 35;
                    RoomScene.drawTile(g, level, posX, posY - (byte)labelOffset, 3);
                }
            }
            // Damage, exp and score texts are drawn even when the shield rule hides the body.
            drawDamageText(g);
            if(showExp)
            {
                g.setColor(16711680);
                Fonts.expFont.drawString(g, expText, posX, posY - expTimer, 3);
                expTimer++;
                if(expTimer > 200)
                {
                    showExp = false;
                    expText = "";
                }
            }
            if(showScore)
            {
                Fonts.expFont.drawString(g, scoreText, posX, posY - scoreTimer, 3);
                g.drawImage(BaseScreen.coinIcon, posX + 20, (posY - scoreTimer) + 10, 3);
                scoreTimer++;
                if(scoreTimer > 200)
                {
                    showScore = false;
                    scoreText = "";
                }
            }
            // g.drawImage anchor 3 is HCENTER | VCENTER, so the crosshair is centered on the aim
            // offset, shown only to the local gunner on its turn.
            if(PlayerRoster.isLocalTurn() && GameState.localPlayerIndex == playerIndex && state != 8 && !(this instanceof Prop))
                g.drawImage(aimImage, posX + aimDx, (posY - aimDy) - 11, 3); // dau ngam
            g.setColor(0);
        }
        if(showMarker)
            g.drawImage(Effect.markerImage, posX, posY - 12, 3);
        // The aim line is drawn for the current player during the local turn.
        if(PlayerRoster.isLocalTurn() && PlayerRoster.currentPlayer == playerIndex)
            drawTrajectory(g); // duong ngam
    }
    private void drawTrajectory(Graphics g) // duong ngam
    {
        // Only types 0 to 9 have a preview, and only while showAimLine is on.
        if(gunType <= 9)
        {
            if(!showAimLine)
                return;
            // Muzzle is 20 pixels along the angle from 12 pixels above the feet; y is subtracted
            // because screen y grows downward, and each segment starts maxCharge long.
            int gunX = posX + ((20 * GameUtil.cos(angle)) >> 10); // vi tri nong sung
            int gunY = (posY - 12) - ((20 * GameUtil.sin(angle)) >> 10);
            int stepX = (maxCharge * GameUtil.cos(angle)) >> 10;
            int stepY = -((maxCharge * GameUtil.sin(angle)) >> 10);
            // Active items get their own preview: wind as a percentage of GameState.aimX and aimY,
            // a ninth argument that bends the path (negative for item 20 bends it up), items 18
            // and 23 show none, and unlisted items fall back to the type's preview.
            if(isDisarmed)
            {
                switch(itemId)
                {
                case 1:
                    drawSegments(g, 0, gunX, gunY, stepX, stepY, 0, 0, 80, 65280);
                    return;

                case 6:
                    drawSegments(g, 0, gunX, gunY, stepX, stepY, GameState.aimX * 70 / 100, GameState.aimY * 70 / 100, 90, 0xff0000);
                    return;

                case 7:
                    drawSegments(g, 0, gunX, gunY, stepX, stepY, GameState.aimX * 70 / 100, GameState.aimY * 70 / 100, 80, 0xff0000);
                    return;

                case 8:
                    drawSegments(g, 0, gunX, gunY, stepX, stepY, 0, 0, 80, 0xff0000);
                    return;

                case 9:
                    drawSegments(g, 0, gunX, gunY, stepX, stepY, GameState.aimX * 70 / 100, GameState.aimY * 70 / 100, 70, 0xffff00);
                    return;

                case 11:
                    drawSegments(g, 0, gunX, gunY, stepX, stepY, 0, 0, 100, 0xff0000);
                    return;

                case 16:
                    drawSegments(g, 0, gunX, gunY, stepX, stepY, GameState.aimX * 10 / 100, GameState.aimY * 10 / 100, 50, 0xff0000);
                    return;

                case 17:
                    drawSegments(g, 0, gunX, gunY, stepX, stepY, GameState.aimX * 50 / 100, GameState.aimY * 50 / 100, 120, 0xffff00);
                    return;

                case 18:
                    return;

                case 19:
                    drawSegments(g, 0, gunX, gunY, stepX, stepY, GameState.aimX * 30 / 100, GameState.aimY * 30 / 100, 60, 0xffff00);
                    return;

                case 20:
                    drawSegments(g, 0, gunX, gunY, stepX, stepY, 0, 0, -50, 0xff0000);
                    return;

                case 21:
                    drawSegments(g, 0, gunX, gunY, stepX, stepY, GameState.aimX * 20 / 100, GameState.aimY * 20 / 100, 100, 0xffff00);
                    return;

                case 22:
                    stepY /= 2;
                    drawSegments(g, 0, gunX, gunY, stepX, stepY, 0, 0, 20, 0xffff00);
                    return;

                case 23:
                    return;

                case 25:
                    drawSegments(g, 0, gunX, gunY, stepX, stepY, GameState.aimX * 5 / 100, GameState.aimY * 5 / 100, 60, 0xffff00);
                    return;

                case 26:
                    drawSegments(g, 0, gunX, gunY, stepX, stepY, GameState.aimX * 10 / 100, GameState.aimY * 10 / 100, 100, 0xff0000);
                    return;

                case 28:
                    drawSegments(g, 0, gunX, gunY, stepX, stepY, 0, 0, 80, 0xffff00);
                    return;

                case 29:
                    drawSegments(g, 0, gunX, gunY, stepX, stepY, GameState.aimX * 6 / 100, GameState.aimY * 6 / 100, 60, 0xffff00);
                    return;

                // Three lines at 5 degrees apart, centered on the current angle.
                case 30:
                {
                    int windX = GameState.aimX * 70 / 100;
                    int windY = GameState.aimY * 70 / 100;
                    int lineAngle = angle - 5;
                    for(int n = 0; n < 3; n++)
                    {
                        drawSegments(g, 0, posX + ((20 * GameUtil.cos(lineAngle)) >> 10), (posY - 12) - ((20 * GameUtil.sin(lineAngle)) >> 10), 
                        		(maxCharge * GameUtil.cos(lineAngle)) >> 10, -((maxCharge * GameUtil.sin(lineAngle)) >> 10), windX, windY, 70, 0xffff00);
                        lineAngle += 5;
                    }
                    return;
                }

                case 31:
                    drawSegments(g, 0, gunX, gunY, stepX, stepY, 0, 0, 120, 0xffff00);
                    return;

                default:
                    break;
                }
            }
            // gunType is also passed as the path kind, which drawSegments uses only for 6, 7, 8
            // and 9.
            switch(gunType)
            {
            case 0:
                drawSegments(g, 0, gunX, gunY, stepX, stepY, GameState.aimX * 80 / 100, GameState.aimY * 80 / 100, 100, 255);
                return;

            case 1:
                drawSegments(g, 1, gunX, gunY, stepX, stepY, GameState.aimX * 50 / 100, GameState.aimY * 50 / 100, 50, 255);
                return;

            case 2: // ban 3 tia
            {
                int windX = GameState.aimX * 80 / 100;
                int windY = GameState.aimY * 80 / 100;
                int lineAngle = angle - 5;
                for(int n = 0; n < 3; n++)
                {
                    drawSegments(g, 2, posX + ((20 * GameUtil.cos(lineAngle)) >> 10), (posY - 12) - ((20 * GameUtil.sin(lineAngle)) >> 10), 
                    		(maxCharge * GameUtil.cos(lineAngle)) >> 10, -((maxCharge * GameUtil.sin(lineAngle)) >> 10), windX, windY, 60, 0xff);
                    lineAngle += 5;
                }
                return;
            }

            // Four lines at angle - 6, - 2, + 2 and + 6.
            case 3: // ban 4 tia
            {
                int windX = GameState.aimX * 40 / 100;
                int windY = GameState.aimY * 40 / 100;
                int lineAngle = angle - 6;
                for(int n = 0; n < 4; n++)
                {
                    drawSegments(g, 3, posX + ((20 * GameUtil.cos(lineAngle)) >> 10), (posY - 12) - ((20 * GameUtil.sin(lineAngle)) >> 10), 
                    		(maxCharge * GameUtil.cos(lineAngle)) >> 10, -((maxCharge * GameUtil.sin(lineAngle)) >> 10), windX, windY, 90, 0xff);
                    lineAngle += 4;
                }
                return;
            }

            case 4:
                drawSegments(g, 4, gunX, gunY, stepX, stepY, GameState.aimX * 50 / 100, GameState.aimY * 50 / 100, 80, 255);
                return;

            case 5:
                drawSegments(g, 5, gunX, gunY, stepX, stepY, GameState.aimX * 30 / 100, GameState.aimY * 30 / 100, 90, 255);
                return;

            case 6:
                drawSegments(g, 6, gunX, gunY, stepX, stepY, GameState.aimX * 20 / 100, GameState.aimY * 20 / 100, 50, 255);
                return;

            case 7:
                drawSegments(g, 7, gunX, gunY, stepX, stepY, GameState.aimX * 10 / 100, GameState.aimY * 10 / 100, 50, 255);
                return;

            case 8:
                drawSegments(g, 8, gunX, gunY, stepX, stepY, GameState.aimX * 30 / 100, GameState.aimY * 30 / 100, 100, 255);
                return;

            // Outside replay, type 9 segments are 5 pixels longer than maxCharge, 35 at the
            // default.
            case 9:
            {
                int windX = GameState.aimX * 40 / 100;
                int windY = GameState.aimY * 40 / 100;
                if(!GameState.isReplay)
                {
                    stepX = ((maxCharge + 5) * GameUtil.cos(angle)) >> 10;
                    stepY = -(((maxCharge + 5) * GameUtil.sin(angle)) >> 10);
                }
                drawSegments(g, 9, gunX, gunY, stepX, stepY, windX, windY, 70, 255);
                break;
            }

            default:
                break;
            }
        }
    }
    // ve duong dan theo tung doan
    private void drawSegments(Graphics g, int style, int fromX, int fromY, int dx, int dy, int windX, int windY, int maxSteps, int color)
    {
        // Draws a path as straight segments; after each one wind and the bend weight build up in
        // percent accumulators, and once one reaches 100 in size its whole part joins the step and
        // the rest carries over. With windX 25, dx grows by 1 every fourth segment; a weight of
        // 100 adds 1 to dy every segment.
        int x = fromX;
        int y = fromY;
        g.setColor(color);
        boolean leftWind = dx <= 0;
        byte flag = -1;
        int windAccumX = 0;
        int windAccumY = 0;
        int weightAccum = 0;
        // With a negative maxSegments only the exit tests below end the loop.
        for(int step = 1; maxSegments < 0 || step < maxSegments; step++)
        {
            int nextX = x + dx;
            int nextY = y + dy;
            g.drawLine(x, y, nextX, nextY);
            // Types 6 and 8 label steps 2 to 31 that labelStep divides, printing the segment
            // number minus one; with labelStep 1 the labels run 1 to 30 and 30, equal to maxPower,
            // is grey.
            if((style == 6 || style == 8) && step > 1 && step <= 31 && step % labelStep == 0)
            {
                if(step - 1 == maxPower)
                    g.setColor(0x555555);
                else
                    g.setColor(0xff0000);
                Fonts.smallFont.drawString(g, String.valueOf(step - 1), x, y + 5, 65);
                g.setColor(color);
            }
            // Java division and remainder truncate toward zero, so negative wind carries a
            // negative remainder and bends symmetrically.
            windAccumY += windY;
            weightAccum += maxSteps;
            windAccumX += windX;
            if(Math.abs(windAccumX) >= 100)
            {
                dx += windAccumX / 100;
                windAccumX %= 100;
            }
            if(Math.abs(windAccumY) >= 100)
            {
                dy += windAccumY / 100;
                windAccumY %= 100;
            }
            if(Math.abs(weightAccum) >= 100)
            {
                dy += weightAccum / 100;
                weightAccum %= 100;
            }
            // Stops once the path is falling below the screen bottom or is more than 100 pixels
            // outside the map sideways.
            if(dy > 0 && nextY > Camera.offsetY + GameCanvas.screenHeight)
                return;

            if(nextX < -100 || nextX > DataTable.mapWidth + 100)
                return;

            // Type 6 branches at step maxPower into a short green path 8 pixels lower, with half
            // the wind and a bend of 30.
            if(style == 6)
            {
                if(step == maxPower)
                    drawSegments(g, 0, nextX, nextY + 8, 0, 0, windX / 2, windY / 2, 30, 65280);
                g.setColor(color);
            } else
            if(style == 7)
            {
                if(flag == 0)
                {
                    if(leftWind)
                        dx++;
                    else
                        dx--;
                    flag++;
                } else
                if(flag > 0)
                {
                    if(leftWind)
                        dx += 2;
                    else
                        dx -= 2;
                } else
                if(dy > 0)
                    flag++;
            } else
            if(style == 8)
            {
                if(step == maxPower)
                {
                    // tach thanh 3 tia tai diem nay
                    int lineAngle = angle + GameUtil.normalizeAngle(GameUtil.atan2(posX - x, posY - y));
                    if(angle < 90)
                        lineAngle = 180 - lineAngle;
                    lineAngle -= 15;
                    for(int n = 0; n < 3; n++)
                    {
                        drawSegments(g, 0, x + ((20 * GameUtil.cos(lineAngle)) >> 10), y - 12 - ((20 * GameUtil.sin(lineAngle)) >> 10), 
                        		(maxCharge * GameUtil.cos(lineAngle)) >> 11, -((maxCharge * GameUtil.sin(lineAngle)) >> 11), windX, windY, maxSteps, 65280);
                        lineAngle += 15;
                    }

                    return;
                }
            } else
            if(style == 9 && flag < 0 && dy >= 0)
            {
                int angleVal = GameUtil.atan2(nextX - fromX, fromY - nextY); // huong tu diem bat dau
                dx = (maxCharge * GameUtil.cos(angleVal)) >> 10;
                dy = (maxCharge * GameUtil.sin(angleVal)) >> 10;
                // Doubling stops once |stepX| reaches 15, so 4 becomes 16; the zero check keeps
                // the loop from spinning forever.
                if(dx != 0)
                    while(Math.abs(dx) < 15)
                    {
                        dx += dx;
                        dy += dy;
                    }
                windX = 0;
                windY = 0;
                maxSteps = 0;
                windAccumX = 0;
                windAccumY = 0;
                weightAccum = 0;
                g.setColor(0xff0000);
                flag = 0;
            }
            x = nextX;
            y = nextY;
        }

    }
    public final void setMaxLoad(byte load)
    {
        // isSpecial ends up true exactly when the load is 100.
        maxLoad = load;
        if(maxLoad == 100)
            isSpecial = true;
        if(maxLoad != 100)
            isSpecial = false;
    }
    /** update hp **/
    public final void updateHp(int newHp, byte size)
    {
        // newHp is the new absolute HP and size the new bar width; a drop from 80 to 55 shows "-
        // 25", focuses the camera and ends the turn, while an equal or higher value shows "+ "
        // with the gain and does not end it.
        System.out.println((new StringBuilder()).append("[co] UPDATE HP nexHP= ").append(newHp).toString());
        boolean wasHit = true;
        showDamage = true;
        hpBarWidth = size;
        if(newHp < hp)
        {
            hpDeltaText = (new StringBuilder("- ")).append(hp - newHp).toString();
            GameState.camera.focus(posX, posY);
        } else
        {
            hpDeltaText = (new StringBuilder("+ ")).append(newHp - hp).toString(); // hoi mau
            wasHit = false;
        }
        damageTimer = 25;
        hp = newHp;
        if(newHp <= 0)
            die();
        if(wasHit)
            GameState.endTurn();
    }
    public final void showExpGain(int exp)
    {
        // The sign comes from the number itself, so -5 shows "exp: -5" and 0 shows "exp: +0"; the
        // turn always ends.
        showExp = true;
        expTimer = 30;
        expText = exp < 0 ? (new StringBuilder("exp: ")).append(exp).toString() : (new StringBuilder("exp: +")).append(exp).toString();
        GameState.camera.focus(posX, posY);
        GameState.endTurn();
    }
    public final void showScoreGain(int score)
    {
        // Same pattern as the exp text, with a coin drawn beside it.
        showScore = true;
        scoreTimer = 35;
        scoreText = score < 0 ? (new StringBuilder(" ")).append(score).toString() : (new StringBuilder(" +")).append(score).toString();
        GameState.camera.focus(posX, posY);
        GameState.endTurn();
    }
    private void die()
    {
        // Shield and double shot end with death; player types 21 and 17 return here before falling
        // and without waking the waiting thread, other players start falling since applyGravity
        // lets dead players fall.
        state = 5;
        hp = 0;
        animFrame = 7;
        if(isShielded)
            isShielded = false;
        if(isDoubleShot)
            isDoubleShot = false;
        if(isPlayer)
        {
            if(gunType == 21)
                return;
            if(gunType == 17)
                return;
            inAir = true;
        }
        synchronized(PacketDispatcher.lock)
        {
            PacketDispatcher.lock.notify();
        }
    }
    protected final void drawDamageText(Graphics g)
    {
        // The text rises from 25 to 50 pixels above the feet, one pixel per draw.
        if(showDamage)
        {
            g.setColor(0xff0000);
            Fonts.damageFont.drawString(g, hpDeltaText, posX, posY - damageTimer, 3);
            damageTimer++;
            if(damageTimer > 50)
            {
                showDamage = false;
                hpDeltaText = "";
            }
        }
    }
    /** di chuyen **/
    public final void move(boolean bot) // bot == true phai, false la trai
    {
        // The first step from rest, after firing or in state 8 switches to walking with frame 4.
        if(state == 0 || state == 2 || state == 8)
        {
            state = 1;
            animFrame = 4;
        }
        // Turning mirrors the angle so the aim keeps its height: 30 facing right becomes 150
        // facing left.
        if(state != 3)
        {
            if(bot)
            {
                if(facing != 2)
                    angle = 180 - angle;
                facing = 2;
            } else
            {
                if(facing != 0)
                    angle = 180 - angle;
                facing = 0;
            }
        }
        // Only a walking gunner without the marker takes a step, so turning works even while
        // charging.
        if(showMarker || state != 1)
            return;
        if(!isFalling)
            isFalling = true;
        if(DataTable.hasSpecialTiles && GameState.markers.isEmpty())
            DataTable.isTileType(posX, posY, (byte)0);
        int speed = moveSpeed;
        if(isDoubleShot)
            speed = 2;
        // Non-tracked gunners get a step budget: steps are taken while moveCount is 0 to 60, 61 in
        // all.
        if(!isTracking)
        {
            if(moveCount > 60)
                return;
            moveCount++;
        }
        // Walk frames alternate 4 and 5, changing every third step.
        frameTimer++;
        if(frameTimer > 2)
        {
            animFrame++;
            if(animFrame == 6)
                animFrame = 4;
            frameTimer = 0;
        }
        posX = bot ? posX + speed : posX - speed; // sang trai hay phai
        inAir = true;
        // A solid pixel 5 above the feet is a wall: the step is undone and refunded.
        if(DataTable.isSolid(posX, posY - 5))
        {
            if(!isTracking)
                moveCount--;
            posX = bot ? posX - speed : posX + speed;
            inAir = false;
            if(isTracking && posX == targetX && posY != targetY)
                posY = targetY;
            return;
        }
        // Scans from 4 pixels above the feet down to the feet and stands on the first solid pixel
        // found, so rises of up to 4 pixels are climbed; if none is found the gunner stays
        // airborne and falls.
        for(int m = 4; m >= 0; m--)
        {
            if(!DataTable.isSolid(posX, posY - m))
                continue;
            posY -= m;
            targetY = posY;
            inAir = false;
            if(isTracking && posX == targetX && posY != targetY)
                posY = targetY;
            return;
        }

    }
    private void moveRight()
    {
        // Aim changes only while not walking; the step grows each frame, then limits and frame are
        // reapplied.
        if(state != 1)
        {
            angle += recoilStep;
            if(recoilStep < 15)
                recoilStep += 2;
            clampAngleForItem();
            updateFacing();
        }
    }
    private void moveLeft()
    {
        if(state != 1)
        {
            angle -= recoilStep;
            if(recoilStep < 15)
                recoilStep += 2;
            clampAngleForItem();
            updateFacing();
        }
    }
    /** cap nhat huong va khung hinh theo goc **/
    public final void updateFacing()
    {
        // Left when the angle is 91 to 254: 166 to 195 gives frame 1, 116 to 165 frame 2, 91 to
        // 115 frame 3 and 196 to 254 frame 0. Any other angle is right: above 65 frame 3, 16 to 65
        // frame 2, -14 to 15 frame 1, -15 and below frame 0. So 45 is right with frame 2.
        if(angle < 255 && angle > 90) // goc quay sang trai
        { 
            facing = 0;
            if(angle <= 195)
            {
                if(angle > 165)
                {
                    animFrame = 1;
                    return;
                }
                if(angle > 115)
                {
                    animFrame = 2;
                    return;
                }
                animFrame = 3;
                return;
            }
        } else // goc quay sang phai
        {
            facing = 2;
            if(angle > 65)
            {
                animFrame = 3;
                return;
            }
            if(angle > 15)
            {
                animFrame = 2;
                return;
            }
            if(angle > -15)
            {
                animFrame = 1;
                return;
            }
        }
        animFrame = 0;
    }
    public final void startCharge(int facing)
    {
        // Ignored while already in state 8 or dead; the parameter shadows the facing field and is
        // stored as aimFacing.
        if(state != 8 && state != 5)
        {
            state = 8;
            frameTimer = 0;
            animFrame = 6;
            aimFacing = facing;
        }
    }
    public final void faceDirection(int targetX, int facing)
    {
        // Faces right when the first argument is greater than the second, despite its name, so
        // (300, 200) gives 2.
        if(targetX > facing)
            this.facing = 2;
        else
            this.facing = 0;
    }
    public final void startDying()
    {
        // update then cycles frames 8 and 9 every 5 frames.
        animFrame = 8;
        state = 7;
    }
    public static void drawWeapon(Graphics g, int type, int animFrame, int posX, int posY, int facing, ItemSlots weapon)
    {
        // Static renderer chosen by type; for strip types the row is animFrame times cellHeight,
        // so type 12 frame 3 starts at y 84, and type 14 always uses frame 0.
        int cellHeight = 24;
        if(type == 3)
            cellHeight = 32;
        if(type == 7) // Tazz
            cellHeight = 32;
        if(type == 12)
            cellHeight = 28;
        if(type == 14)
        {
            cellHeight = 30;
            animFrame = 0;
        }
        if(type == 10) // Magenta
            cellHeight = 22;
        // bobTimer cycles 0 to 9 with an offset of 1 from 5 to 9, a one-pixel bob every 10 calls
        // shared by all callers.
        if(type == 13) // Bug
        {
            bobTimer++;
            if(bobTimer == 10)
                bobTimer = 0;
            if(bobTimer == 5)
                bobOffset = 1;
            if(bobTimer == 0)
                bobOffset = 0;
            GameUtil.drawImageRegion(g, bugBodyImage, 0, 0, 42, 30, 2, posX + 4, (posY - 10) + bobOffset, 33);
            GameUtil.drawImageRegion(g, bugLegImage, 0, 0, 44, 25, 2, posX, posY, 33);
            GameUtil.drawImageRegion(g, bugGunImage, 0, 15, 15, 15, 0, posX, (posY - 15) + bobOffset, 33);
            return;
        }
        if(type == 15)
        {
            bobTimer++;
            if(bobTimer == 10)
                bobTimer = 0;
            if(bobTimer == 5)
                bobOffset = 1;
            if(bobTimer == 0)
                bobOffset = 0;
            g.drawImage(legImage, posX, posY, 33);
            armOffset = -20;
            GameUtil.drawImageRegion(g, armImage, 0, 0, 35, 40, 0, posX + armOffset, (posY - 22) + bobOffset, 3);
            g.drawImage(bodyImage, posX - 1, (posY - 10) + bobOffset, 33);
            GameUtil.drawImageRegion(g, armImage, 0, 0, 35, 40, 0, posX, (posY - 20) + bobOffset, 3);
            return;
        }
        // The flame uses its first 11-pixel row on one frame in three and the second row
        // otherwise.
        if(type == 16) // UFO
        {
            GameUtil.drawImageRegion(g, ufoImage, 0, 0, 51, 46, 0, posX, posY, 33);
            if(GameCanvas.frameCounter % 3 == 0)
            {
                GameUtil.drawImageRegion(g, ufoFireImage, 0, 0, 16, 11, 0, posX, posY - 5, 17);
                return;
            }
            GameUtil.drawImageRegion(g, ufoFireImage, 0, 11, 16, 11, 0, posX, posY - 5, 17);
            return;
        }
        // ufoTimer cycles 0 to 19; the bomb is raised one pixel while it is 10 or less, 11 calls
        // of 20.
        if(type == 17)
        {
            ufoTimer++;
            if(ufoTimer == 20)
                ufoTimer = 0;
            ufoOffset = ufoTimer > 10 ? 0 : -1;
            g.drawImage(bombImage, posX, posY + ufoOffset, 33);
            return;
        }
        if(type == 22) // Spider
        {
            g.setColor(0x7a7a7a);
            GameUtil.drawImageRegion(g, spiderImage, 0, 0, 41, 22, 1, posX + 1, posY, 33);
            GameUtil.drawImageRegion(g, spiderImage, 0, 0, 41, 22, 0, posX, posY - 22, 33);
            return;
        }
        if(type == 25)
        {
            GameUtil.drawImageRegion(g, maImage, 0, 0, 35, 32, 0, posX, posY, 33);
            return;
        }
        if(type == 26)
        {
            GameUtil.drawImageRegion(g, ma2Image, 0, 0, 35, 32, 0, posX, posY, 33);
            return;
        }
        // The fallback draws the full width of images[type], so that entry must be loaded.
        if(weapon != null)
            weapon.drawSlots(g, facing, animFrame, posX, posY);
        else
            GameUtil.drawImageRegion(g, images[type], 0, animFrame * cellHeight, images[type].getWidth(), cellHeight, facing, posX, posY, 33);
    }
    public final void setLastPosition(int x, int y) // toa do vua toi
    {
        // Only the local gunner records where it arrived.
        if(playerIndex == GameState.localPlayerIndex)
        {
            lastX = x;
            lastY = y;
        }
    }
    public final void updateParticles()
    {
        Gunner self = this;
        // Particles advance only while the setting is on, matching draw.
        if(showParticles)
            self.particles.update();
    }
}
