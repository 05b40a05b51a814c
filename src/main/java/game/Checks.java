/*
 * Models one fired projectile that walks a precomputed list of x and y points, one point per
 * setPath call, and draws itself in paint. The constructors pass the numeric type and the chat box
 * mode to init, which picks an image, sprite or overlay and a set of behaviour flags, and also
 * changes camera mode and some fields of the current player. Each setPath step moves to the next
 * point, spawns trail particles and advances animation frames. At the last point inside the map
 * margins it calls destroy, which applies the type's impact and reports through notifyMove with
 * true. Leaving the margins reports with false instead. The images, velX, velY and nextId are
 * static and shared by every instance.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One instance per shot. The booleans are set once in init from the type and mode, and then decide
 * which branches setPath, destroy and paint take.
 */
public final class Checks {
	public int posX;
	public int posY;
	private int lastX;
	private int lastY;
	/**
	 * Used only by type 15: counted up in setPath, it picks the beam width stage in paint and
	 * triggers the final notifyMove at 26.
	 */
	private int fallCount;
	/**
	 * Passed to sprite drawing as the fourth argument. chooseFrame sets it to 0 or 2, and type 37
	 * sets it to 0 or 3 from its heading.
	 */
	private int frameIndex = 0;
	private boolean landed = false;
	private boolean returning = false;
	private boolean finished = false;
	/**
	 * Index into PlayerRoster.players. destroy teleports this player for types 5 and 36, and
	 * notifyMove receives it.
	 */
	private byte ownerIndex;
	/**
	 * Beam colour for type 49, read from a pixel of its cropped frame in init and used by paint
	 * outside chat mode 1.
	 */
	private int pixelColor;
	private boolean hasTrail = false;
	private boolean hasDecal = false;
	private Image image = null;
	private AnimatedSprite sprite = null;
	private int frame = 0;
	private int animTick = 0;
	private boolean animated = false;
	private boolean hasGlow = false;
	private boolean hasShadow = false;
	private boolean hasSpin = false;
	private boolean drawSprite = false;
	private boolean timedSpread = false;
	private boolean flashing = false;
	/**
	 * Set once DataTable.tryStick succeeds, so a projectile sticks at most once while autoStick is
	 * on.
	 */
	private boolean hitSent;
	private boolean bounce = false;
	/**
	 * False only for type 15, which paint then draws as nested rectangles instead of an image.
	 */
	private boolean isSprite = true;
	private boolean isExplode = false;
	private boolean isGlitter = false;
	/**
	 * Shared by every type 49 shot. When both are nonzero, setPath parks the bullet at its
	 * second-to-last point, and paint grows each beam segment by these amounts per frame.
	 */
	public static int velX;
	public static int velY;
	public int lookAngle;
	private boolean reachedTarget;
	private int animFrame = 0;
	public byte type;
	public static byte[] dataBuf;
	/**
	 * Precomputed trajectory. init reads index 0, so both arrays need at least one element, and
	 * pathY must be at least as long as pathX.
	 */
	public short[] pathX;
	public short[] pathY;
	public int pathIndex = 0;
	/**
	 * Filled only for type 48 by setPositions. setPath consumes it in order through posIndex.
	 */
	private Vector positions;
	private Image overlayImage;
	private int itemId;
	private int targetX;
	private int targetY;
	/**
	 * Number of one-pixel lines side by side that paint draws for each type 49 beam segment
	 * outside game mode 2.
	 */
	private int beamWidth = 10;
	private boolean beamDone;
	private int hitCount;
	/**
	 * Offset of the first beam segment's tip from the first path point. beamEX and beamEY are the
	 * second segment's offset from the target point, with y applied by subtraction.
	 */
	private int beamDX;
	private int beamDY;
	private boolean spreadDir = false;
	private int beamEX;
	private int beamEY;
	private int spreadAngle = 0;
	private int spreadTick = 0;
	private int spreadStep = 4;
	private int age = 0;
	private int posIndex;
	/**
	 * Grows by 4 for each stored type 48 point that is reached, and is the base of that type's
	 * frame number.
	 */
	private int stepSum;
	private boolean beamReady;
	private boolean pathActive = false;
	private int frameTick;
	private int frameBase;
	/**
	 * Id given to each solid sprite left by types 8 and 56. It starts at 200 and increases by one
	 * per sprite.
	 */
	public static int nextId;
	private boolean beamAttach = false;
	private int angleDeg;
	private static Image bombImage;
	private static Image bulletImage;
	private static Image grenadeImage;
	private static Image webImage;
	private static Image chuoiImage;
	private static Image gaBullImage;
	public static Image rocketImage;
	private static Image eggImage;
	private static Image egg2Image;
	private static Image mouseBulletImage;
	private static Image meteorImage;
	private static Image missileImage;
	private static Image holeImage;
	private static Image soilImage;
	private static Image soil2Image;
	private static Image starImage;
	private static Image chainImage;
	private static Image danImage;
	private static Image boomerangImage;
	private static Image bigMissileImage;
	private static Image laserImage;
	private static Image cannonImage;
	public static Image gunIconImage;
	private static Image noImage;
	private static Image axitImage;
	static {
		// Loads every shared projectile image from one archive when the class is first used. The
		// two images read directly from resources are in a try block whose failure is ignored,
		// which leaves them null.
		ImageArchive archive = new ImageArchive("/item/item");
		Checks.bombImage = archive.getImage("bomb.png");
		Checks.bulletImage = archive.getImage("specialbullet.png");
		Checks.grenadeImage = archive.getImage("grenade.png");
		Checks.webImage = archive.getImage("web.png");
		Checks.chuoiImage = archive.getImage("chuoi2.png");
		Checks.gaBullImage = archive.getImage("gaBull2.png");
		Checks.rocketImage = archive.getImage("rocket2.png");
		Checks.eggImage = archive.getImage("trungvang.png");
		Checks.egg2Image = archive.getImage("trung2.png");
		Checks.mouseBulletImage = archive.getImage("chuotBull.png");
		Checks.meteorImage = archive.getImage("thienthach.png");
		Checks.danImage = archive.getImage("dan.png");
		Checks.missileImage = archive.getImage("13Missile.png");
		Checks.holeImage = archive.getImage("khoang.png");
		Checks.soilImage = archive.getImage("daodat.png");
		Checks.soil2Image = archive.getImage("daodat2.png");
		Checks.starImage = archive.getImage("saobang.png");
		Checks.gunIconImage = archive.getImage("gunIcon.png");
		Checks.bigMissileImage = archive.getImage("bigMissile.png");
		Checks.laserImage = archive.getImage("laser.png");
		Checks.cannonImage = archive.getImage("cannon.png");
		Checks.chainImage = archive.getImage("chatlong.png");
		Checks.boomerangImage = archive.getImage("boomerang-big.png");
		try {
			Checks.noImage = Image.createImage("/effect/no.png");
			Checks.axitImage = Image.createImage("/item/axit.png");
		}
		catch(Exception e) {
		}
		Checks.dataBuf = null;
		Checks.nextId = 200;
	}

	public Checks(byte type, short[] xPath, short[] yPath, byte curPlayer) {
		super();
		this.init(type, xPath, yPath, curPlayer);
	}
	/**
	 * itemId is stored before init because init crops frames by itemId for several types.
	 */
	public Checks(byte type, short[] xPath, short[] yPath, byte curPlayer, int nodeId) {
		super();
		this.itemId = nodeId;
		this.init(type, xPath, yPath, curPlayer);
	}

	/**
	 * setPositions runs after init because it reads this.type, which init assigns.
	 */
	public Checks(byte type, short[] xPath, short[] yPath, byte curPlayer, short[] xPos, short[] yPos) {
		super();
		this.init(type, xPath, yPath, curPlayer);
		this.setPositions(xPos, yPos);
	}

	private void init(byte type, short[] xPath, short[] yPath, byte curPlayer) {
		this.type = type;
		this.ownerIndex = curPlayer;
		this.pathX = xPath;
		this.pathY = yPath;
		// The shot starts on the first path point. An empty path array throws here.
		this.posX = xPath[0];
		this.posY = yPath[0];
		this.overlayImage = null;
		// Several types choose between two art sets by this mode. A type that checks only for 0
		// and 1 gets no sprite for any other mode.
		int mode = GameState.shots.mode;
		switch(type) {
			case 0: {
				if(mode == 0) {
					this.image = ItemSlots.frameImages[0];
					this.hasGlow = true;
					this.sprite = null;
				}

				if(mode == 1) {
					this.hasShadow = true;
					this.sprite = new AnimatedSprite(Checks.cannonImage, 14, 14);
					this.drawSprite = true;
					this.image = null;
				}

				break;
			}
			case 1: {
				this.overlayImage = GameCanvas.cropFrame(ItemSlots.frameImages[1], this.itemId);
				this.hasTrail = true;
				this.animated = true;
				break;
			}
			case 2: {
				if(mode == 0) {
					this.sprite = new AnimatedSprite(ItemSlots.frameImages[2], 16, 16);
					this.sprite.frameCount = 2;
					this.drawSprite = true;
				}

				if(mode == 1) {
					this.sprite = new AnimatedSprite(ItemSlots.frameImages[2], 16, 16);
					this.sprite.frameCount = 2;
					this.drawSprite = true;
				}

				break;
			}
			case 3: {
				this.sprite = new AnimatedSprite(Checks.bombImage, 24, 24);
				this.drawSprite = true;
				this.hasSpin = true;
				break;
			}
			case 4: 
			case 16: {
				this.sprite = new AnimatedSprite(Checks.bulletImage, 32, 32);
				this.animated = true;
				this.drawSprite = true;
				break;
			}
			case 5: 
			case 36: {
				this.sprite = new AnimatedSprite(Checks.bulletImage, 32, 32);
				// Types 5 and 36 leave drawSprite false, so their sprite frame never advances in
				// setPath. Their launch particles run only while the current player is not frozen.
				if(!PlayerRoster.getCurrentPlayer().isFrozen) {
					this.animated = true;
				}

				break;
			}
			case 6: {
				this.sprite = new AnimatedSprite(ItemSlots.frameImages[5], 20, 20);
				this.sprite.frameCount = 4;
				this.drawSprite = true;
				break;
			}
			case 8: 
			case 56: {
				this.sprite = new AnimatedSprite(Checks.webImage, 12, 12);
				// markReady gives drawSprite when the shot starts right of the current player and
				// flashing otherwise, so the web sprite animates forward or backward by side.
				this.markReady();
				this.animated = true;
				break;
			}
			case 7: 
			case 31: {
				this.sprite = new AnimatedSprite(Checks.grenadeImage, 8);
				this.markReady();
				this.animated = true;
				break;
			}
			case 9: {
				if(mode == 0) {
					Image cropped = GameCanvas.cropFrame(ItemSlots.frameImages[3], this.itemId);
					this.sprite = new AnimatedSprite(cropped, 4);
				}

				if(mode == 1) {
					this.sprite = new AnimatedSprite(Checks.chuoiImage, 4);
				}

				// chooseFrame picks frameIndex 0 or 2 by which side of the current player the shot
				// starts on.
				this.chooseFrame();
				this.drawSprite = true;
				break;
			}
			case 10: {
				if(mode == 0) {
					Image cropped = GameCanvas.cropFrame(ItemSlots.frameImages[4], this.itemId);
					this.overlayImage = cropped;
					this.hasTrail = true;
				}

				if(mode != 1) {
					break;
				}

				Image cropped = GameCanvas.cropFrame(ItemSlots.frameImages[4], this.itemId);
				this.overlayImage = cropped;
				this.hasTrail = true;
				this.hasShadow = true;
				break;
			}
			case 17: 
			case 18: {
				if(mode == 0) {
					Image cropped = GameCanvas.cropFrame(ItemSlots.frameImages[8], this.itemId);
					this.sprite = new AnimatedSprite(cropped, 8);
				}

				if(mode == 1) {
					Image cropped = GameCanvas.cropFrame(ItemSlots.frameImages[8], this.itemId);
					this.sprite = new AnimatedSprite(cropped, 8);
					this.hasShadow = true;
				}

				this.drawSprite = true;
				this.hasDecal = true;
				break;
			}
			case 19: {
				if(mode == 0) {
					this.overlayImage = GameCanvas.cropFrame(ItemSlots.frameImages[6], this.itemId);
				}

				if(mode == 1) {
					this.overlayImage = Checks.gaBullImage;
					this.isGlitter = true;
					this.hasGlow = true;
				}

				this.hasTrail = true;
				break;
			}
			case 11: {
				if(mode == 0) {
					this.sprite = new AnimatedSprite(ItemSlots.frameImages[5], 20, 20);
					this.sprite.frameCount = 4;
					this.hasSpin = true;
					this.drawSprite = true;
				}

				if(mode != 1) {
					break;
				}

				// Mode 1 clears itemId, which paint later passes to drawCell for type 11.
				this.itemId = 0;
				this.sprite = new AnimatedSprite(Checks.danImage, 18, 18);
				this.animated = true;
				this.drawSprite = true;
				break;
			}
			case 12: {
				this.sprite = new AnimatedSprite(ItemSlots.frameImages[5], 20, 20);
				this.sprite.frameCount = 4;
				this.hasSpin = true;
				this.drawSprite = true;
				break;
			}
			case 20: {
				if(mode == 0) {
					this.sprite = new AnimatedSprite(Checks.eggImage, 12, 11);
				}

				if(mode == 1) {
					this.sprite = new AnimatedSprite(Checks.egg2Image, 20, 20);
				}

				this.drawSprite = true;
				break;
			}
			case 22: {
				this.sprite = new AnimatedSprite(Checks.mouseBulletImage, 25, 13);
				this.drawSprite = true;
				this.hasDecal = true;
				break;
			}
			case 23: {
				this.sprite = new AnimatedSprite(Checks.starImage, 15, 15);
				this.drawSprite = true;
				this.hasTrail = true;
				break;
			}
			case 25: {
				this.sprite = new AnimatedSprite(Checks.soilImage, 16, 16);
				this.drawSprite = true;
				break;
			}
			case 24: {
				this.sprite = new AnimatedSprite(Checks.meteorImage, 27, 28);
				this.drawSprite = true;
				break;
			}
			case 33: 
			case 27: 
			case 26: {
				this.overlayImage = Checks.rocketImage;
				this.hasTrail = true;
				this.animated = true;
				break;
			}
			case 28: {
				this.sprite = new AnimatedSprite(Checks.missileImage, 23, 23);
				// Type 28 is not animated in flight. setPath turns drawSprite on and sets finished
				// when it runs past its last point, and updateTimer then counts.
				this.drawSprite = false;
				break;
			}
			case 30: {
				this.sprite = new AnimatedSprite(Checks.holeImage, 32, 32);
				this.drawSprite = true;
				break;
			}
			case 29: {
				this.overlayImage = Checks.rocketImage;
				this.hasTrail = true;
				break;
			}
			case 41: 
			case 32: {
				this.image = null;
				this.animated = true;
				break;
			}
			case 57: {
				this.isExplode = true;
				break;
			}
			case 34: {
				this.isExplode = true;
				break;
			}
			case 37: {
				this.sprite = new AnimatedSprite(Checks.bigMissileImage, 18, 39);
				this.drawSprite = true;
				break;
			}
			case 49: {
				System.out.println(new StringBuffer().append("[p] ID BULLET= ").append(this.itemId).toString());
				this.image = ItemSlots.frameImages[9];
				if(GameState.gameMode == 0) {
					this.hasGlow = true;
				}

				// the beam colour is taken from a pixel of the bullet frame
				Image cropped = GameCanvas.cropFrame(this.image, this.itemId);
				byte width = (byte)cropped.getWidth();
				int height = cropped.getHeight();
				int[] pixels = new int[width * height];
				cropped.getRGB(pixels, 0, width, 0, 0, width, height);
				// Index 5 is the sixth pixel of the cropped frame's first row, when the frame is
				// at least six pixels wide.
				this.pixelColor = pixels[5];
				break;
			}
			case 52: {
				this.sprite = new AnimatedSprite(Checks.soil2Image, 24, 24);
				this.drawSprite = true;
				break;
			}
			case 43: {
				this.image = Gunner.bombImage;
				break;
			}
			case 47: {
				this.sprite = new AnimatedSprite(Checks.axitImage, 15, 15);
				this.hasTrail = true;
				break;
			}
			case 48: {
				// Type 48 gets a sprite with no image. Its frame number is driven by the positions
				// list in setPath.
				this.sprite = new AnimatedSprite(null, 14, 14);
				break;
			}
			case 44: {
				this.sprite = new AnimatedSprite(Checks.laserImage, 19, 19);
				this.hasTrail = true;
				break;
			}
			case 51: 
			case 53: {
				this.hasGlow = true;
				break;
			}
			case 54: {
				this.sprite = new AnimatedSprite(Checks.starImage, 15, 15);
				this.drawSprite = true;
				this.hasTrail = true;
				break;
			}
			case 13: {
				this.isExplode = true;
				break;
			}
			case 55: {
				this.sprite = new AnimatedSprite(Checks.chainImage, 20, 20);
				this.drawSprite = true;
				this.image = null;
				break;
			}
			case 40: 
			case 14: {
				// Types 14 and 40 call spawnSpread on every setPath step, with argument 0 and 1
				// respectively.
				this.timedSpread = true;
				break;
			}
			case 21: {
				if(mode == 0) {
					Image cropped = GameCanvas.cropFrame(ItemSlots.frameImages[7], this.itemId);
					this.sprite = new AnimatedSprite(cropped, 4);
					this.drawSprite = true;
				}

				if(mode != 1) {
					break;
				}

				this.sprite = new AnimatedSprite(Checks.boomerangImage, 4);
				this.drawSprite = true;
				this.hasShadow = true;
				break;
			}
			case 15: {
				this.bounce = true;
				// bounce starts true, so the first setPath step of type 15 already runs destroy's
				// impact. fallCount values 5 and 8 run it again.
				this.isSprite = false;
				break;
			}
			default: {
				break;
			}
		}

		if(type == 49) {
			// The beam target is the first path point with the smallest y value.
			int[] lowest = Checks.findLowest(xPath, yPath);
			this.targetX = lowest[0];
			this.targetY = lowest[1];
		}

		// Camera mode is reset for every shot. Types 31, 32 and 35 run destroy at once on their
		// start point, and then switch the camera to mode 2 unless the current gun type is 15.
		Camera.mode = 0;
		if(type == 31 || type == 32 || type == 35) {
			this.destroy();
			if(PlayerRoster.getCurrentPlayer().gunType != 15) {
				Camera.mode = 2;
			}
		}

		// For gun type 13, a type 36 shot stores its last path x in the player's score and sets
		// beamAttach, which makes paint draw nothing for it.
		if(PlayerRoster.getCurrentPlayer().gunType == 13) {
			PlayerRoster.getCurrentPlayer().lastAimX = -5;
			PlayerRoster.getCurrentPlayer().lastAimY = 5;
			if(type == 36) {
				PlayerRoster.getCurrentPlayer().stepIndex = 1;
				PlayerRoster.getCurrentPlayer().score = this.pathX[this.pathX.length - 1];
				this.beamAttach = true;
			}
		}

		// Gun type 14 disables the current player for the flight of a type 36 shot. destroy
		// re-enables the player when that player is frozen.
		if(PlayerRoster.getCurrentPlayer().gunType == 14 && type == 36) {
			PlayerRoster.getCurrentPlayer().score = this.pathX[this.pathX.length - 1];
			PlayerRoster.getCurrentPlayer().isDisabled = true;
			this.beamAttach = true;
		}

		// Launch effect at the first point: mode 1 uses an Effect except for types 11 and 18.
		// Other modes spawn particle 0 except for types 42 and 47.
		if(GameState.shots.mode == 1) {
			if(type != 11 && type != 18) {
				new Effect(this.pathX[0], this.pathY[0], 0);
			}
		}
		else if(type != 42 && type != 47) {
			GameState.effects.spawn(this.pathX[0], this.pathY[0], (byte)0);
		}

		if(type == 45) {
			GameCanvas.syncPending = true;
			GameCanvas.syncCounter = 0;
		}

		SoundPlayer.play(1);
	}

	/**
	 * Only type 48 copies the points into the list; other types get an empty list. xPos and yPos
	 * must be the same length.
	 */
	private void setPositions(short[] xPos, short[] yPos) {
		this.positions = new Vector();
		if(this.type == 48) {
			for(int i = 0; i < xPos.length; ++i) {
				this.positions.addElement(new ScrollState(xPos[i], yPos[i]));
			}
		}

		new StringBuffer().append("[p] POSTION LENGHT= ").append(this.positions.size()).toString();
	}

	/**
	 * Two passes: the first finds the minimum y, the second returns the first point holding it.
	 * For y values {50, 20, 30, 20}, minY is 20 and index 1 is returned. Because minY comes from
	 * the array, the second loop always returns, and an empty yPath throws at index 0.
	 */
	private static int[] findLowest(short[] xPath, short[] yPath) {
		short minY = yPath[0];
		for(int i = 1; i < yPath.length; ++i) {
			if(yPath[i] < minY) {
				minY = yPath[i];
			}
		}

		for(int i = 0; i < yPath.length; ++i) {
			if(yPath[i] == minY) {
				return new int[] {
					xPath[i],
					yPath[i]
				};
			}
		}

		return null;
	}

	/**
	 * Converts a gun type into the projectile type used by init. For example, 3 gives 9 and
	 * 9 gives 49. Every code not listed, including 11 to 13, gives 0.
	 */
	public static byte mapType(byte gunType) {
		switch(gunType) {
			case 0: {
				return 0;
			}
			case 1: {
				return 1;
			}
			case 2: {
				return 2;
			}
			case 3: {
				return 9;
			}
			case 4: {
				return 10;
			}
			case 5: {
				return 11;
			}
			case 6: {
				return 19;
			}
			case 7: {
				return 21;
			}
			case 8: {
				return 17;
			}
			case 9: {
				return 49;
			}
			case 10: {
				return 48;
			}
			case 14: {
				return 33;
			}
			case 15: {
				return 37;
			}
			default: {
				return 0;
			}
		}
	}

	/**
	 * A shot at exactly the player's x counts as not right of the player and gets 2.
	 */
	private void chooseFrame() {
		if(this.posX > PlayerRoster.getCurrentPlayer().posX) {
			this.frameIndex = 0;
			return;
		}

		this.frameIndex = 2;
	}

	/**
	 * Chooses forward animation when the shot is strictly right of the current player, and reverse
	 * (flashing) otherwise.
	 */
	private void markReady() {
		if(this.posX > PlayerRoster.getCurrentPlayer().posX) {
			this.drawSprite = true;
			return;
		}

		this.flashing = true;
	}

	/**
	 * spreadAngle starts at 0 and spreadDir at false, so the first call moves it by 4 and later
	 * calls by 2. The direction flips every third call, giving -4, -6, -8, then -6, -4, -2, then
	 * -4, -6, -8 and so on.
	 */
	private void spawnSpread(int nodeId) {
		if(this.spreadDir) {
			this.spreadAngle += this.spreadStep;
		}
		else {
			this.spreadAngle -= this.spreadStep;
		}

		this.spreadStep = 2;
		// two points mirrored around the bullet along the aim angle
		int x1 = this.posX + (GameUtil.cos(ChatBox.angle) * this.spreadAngle >> 10);
		int y1 = this.posY - (GameUtil.sin(ChatBox.angle) * this.spreadAngle >> 10);
		int x2 = this.posX - (GameUtil.cos(ChatBox.angle) * this.spreadAngle >> 10);
		int y2 = this.posY + (GameUtil.sin(ChatBox.angle) * this.spreadAngle >> 10);
		GameState.effects.spawn(x1, y1, (byte)(nodeId != 0 ? 13 : 7));
		GameState.effects.spawn(x2, y2, (byte)(nodeId != 0 ? 13 : 7));
		// With nodeId 1, a second pair at twice the distance (shift 9) adds particle 7. The inner
		// pair then uses particle 13.
		if(nodeId == 1) {
			x1 = this.posX + (GameUtil.cos(ChatBox.angle) * this.spreadAngle >> 9);
			y1 = this.posY - (GameUtil.sin(ChatBox.angle) * this.spreadAngle >> 9);
			x2 = this.posX - (GameUtil.cos(ChatBox.angle) * this.spreadAngle >> 9);
			y2 = this.posY + (GameUtil.sin(ChatBox.angle) * this.spreadAngle >> 9);
			GameState.effects.spawn(x1, y1, (byte)7);
			GameState.effects.spawn(x2, y2, (byte)7);
		}

		++this.spreadTick;
		if(this.spreadTick == 3) {
			this.spreadTick = 0;
			this.spreadDir = !this.spreadDir;
		}
	}

	/**
	 * Type 25 digs and throws particles wherever it passes over solid ground. It is destroyed once
	 * x leaves 0 to DataTable.mapWidth, y exceeds the map height, or y drops below 100. setPath keeps
	 * running after this call.
	 */
	private void updateSpark() {
		++this.age;
		if(DataTable.isSolid(this.posX, this.posY)) {
			GameState.effects.spawn(this.posX, this.posY, GameUtil.randomInt(4), GameUtil.randomInRange(-8, -5), (byte)2);
			DataTable.consumeTile(this.posX, this.posY, this.type);
		}

		if(this.posX < 0 || this.posX > DataTable.mapWidth || this.posY > DataTable.mapHeight || this.posY < 100) {
			this.destroy();
		}
	}

	/**
	 * Only after type 28 has finished its path, every 20th call runs destroy. age returns to 0
	 * each time, so the blast repeats every 20 steps while setPath keeps being called.
	 */
	private void updateTimer() {
		if(!this.finished) {
			return;
		}

		++this.age;
		if(this.age == 20) {
			this.age = 0;
			this.destroy();
		}
	}

	private void updateFall() {
		// setPath has just reset posY from the path, so this offset is 2 pixels below the path
		// point each step, not a growing fall.
		this.posY += 2;
		if(DataTable.isSolid(this.posX, this.posY)) {
			DataTable.consumeTile(this.posX, this.posY - 5, this.type);
			GameState.effects.spawn(this.posX, this.posY, GameUtil.randomInt(5), GameUtil.randomInt(5), (byte)2);
			GameState.effects.spawn(this.posX, this.posY, -GameUtil.randomInt(5), GameUtil.randomInt(5), (byte)2);
		}

		++this.age;
		if(this.age == 0) {
			this.destroy();
		}
	}

	/**
	 * Called at the path end and when leaving the margins. It resets the return flags of types 26
	 * and 17 and puts the chat box phase back to 1.
	 */
	private void clearFlags() {
		if(this.type == 26) {
			this.landed = false;
			GameState.shots.phase = 1;
		}

		if(this.type == 17) {
			this.returning = false;
			GameState.shots.phase = 1;
		}
	}

	/**
	 * Advances the shot by one path point and runs every per-step behaviour. prevX and prevY keep
	 * the old point for heading, midpoint particles and side tests.
	 */
	public final void setPath() {
		int prevX = this.posX;
		int prevY = this.posY;
		this.posX = this.pathX[this.pathIndex];
		this.posY = this.pathY[this.pathIndex];
		// Type 49 with both velocities nonzero stops at the second-to-last point and returns
		// early, skipping all later steps. After 10 such calls it sets beamReady for paint, and it
		// is destroyed if the target x lies off the map. With either velocity zero, it is
		// destroyed on reaching the last point.
		if(this.type == 49) {
			if(Checks.velX != 0 && Checks.velY != 0) {
				if(this.pathIndex == this.pathX.length - 2) {
					this.targetX = this.pathX[this.pathIndex];
					this.targetY = this.pathY[this.pathIndex];
					if(this.targetX < 0 || this.targetX > DataTable.mapWidth) {
						this.destroy();
					}

					++this.hitCount;
					if(this.hitCount == 10) {
						this.hitCount = 0;
						this.beamReady = true;
					}

					return;
				}
			}
			else if(this.pathIndex == this.pathX.length - 1) {
				this.destroy();
				return;
			}
		}

		if(GameState.gameMode != 2) {
			if(this.hasGlow) {
				GameState.effects.spawn(this.posX + GameUtil.randomInRange(-3, 3), this.posY + GameUtil.randomInRange(-3, 3), (byte)19);
			}
		}

		// pathIndex is forced to at least 1 so pathIndex - 1 is a valid index. A frozen current
		// player is dragged one point behind the shot.
		if(this.type == 36) {
			if(this.pathIndex <= 0) {
				this.pathIndex = 1;
			}

			if(PlayerRoster.getCurrentPlayer().isFrozen) {
				PlayerRoster.getCurrentPlayer().posX = this.pathX[this.pathIndex - 1];
				PlayerRoster.getCurrentPlayer().posY = this.pathY[this.pathIndex - 1];
			}
		}

		// Reached when pathIndex exceeds the last index, for example a one-point type 36 path
		// after it is raised to 1. The index is clamped, and every type except 28 is destroyed,
		// while 28 starts its timer.
		if(this.pathIndex > this.pathX.length - 1) {
			this.pathIndex = this.pathX.length - 1;
			if(this.type == 27) {
				new Effect(this.posX, this.posY, 0);
			}

			this.clearFlags();
			this.posX = this.pathX[this.pathIndex];
			this.posY = this.pathY[this.pathIndex];
			if(this.type != 28) {
				this.destroy();
			}

			if(this.type == 28) {
				this.finished = true;
				this.drawSprite = true;
			}
		}

		// tickEffect keeps one shared counter, so a shot with both flags advances it twice per
		// step.
		if(this.animated) {
			this.tickEffect((byte)0);
		}

		if(this.hasSpin) {
			this.tickEffect((byte)1);
		}

		if(this.hasShadow) {
			GameState.effects.spawn(this.posX + GameUtil.randomInRange(-7, 7), this.posY + GameUtil.randomInRange(-7, 7), (byte)21);
		}

		// Exact match on both coordinates sets reachedTarget, which makes paint cycle the
		// five-frame image on this shot from then on.
		if(this.posX == Gunner.shotDamage) {
			if(this.posY == Gunner.shotSpeed) {
				new Effect(this.posX, this.posY, 0);
				this.reachedTarget = true;
			}
		}

		// When the shot lands exactly on the next stored point, stepSum grows by 4. frameBase is 3
		// if Collision.direction gives 0 or 1, and 1 otherwise. At the first point with side 0, frame is 7 on
		// that step and the next, and 4 from the third step on.
		if(this.type == 48) {
			if(this.posIndex < this.positions.size()) {
				ScrollState point = (ScrollState)this.positions.elementAt(this.posIndex);
				int pointX = point.offset;
				int pointY = point.direction;
				int side = Collision.direction(prevX, prevY, this.posX, this.posY);
				int offset = side != 0 && side != 1 ? 1 : 3;
				if(this.posX == pointX && this.posY == pointY) {
					this.frameBase = offset;
					this.pathActive = true;
					++this.posIndex;
					this.stepSum += 4;
				}
			}
		}

		if(this.pathActive) {
			this.frame = 0 + this.frameBase + this.stepSum;
			++this.frameTick;
			if(this.frameTick == 3) {
				this.frameTick = 0;
				this.pathActive = false;
				this.frame = this.stepSum;
			}

			new StringBuffer().append("[p] CURR FRAME= ").append(this.frame).toString();
		}

		// A jump of 10 pixels or more on either axis adds a second glow particle near the
		// midpoint, so fast shots leave no gaps.
		if(this.hasGlow) {
			if(Math.abs(this.posX - prevX) >= 10 || Math.abs(this.posY - prevY) >= 10) {
				GameState.effects.spawn((this.posX + prevX) / 2 + GameUtil.randomInRange(-3, 3), (this.posY + prevY) / 2 + GameUtil.randomInRange(-3, 3), (byte)19);
			}
		}

		if(this.isGlitter) {
			if(GameCanvas.frameCounter % 10 == 0) {
				GameState.effects.spawn(this.posX, this.posY, GameUtil.randomInt(4), GameUtil.randomInRange(-8, -5), (byte)8);
			}
		}

		// Same midpoint rule as the glow, with particle 21 and a jitter of up to 7 pixels.
		if(this.hasShadow) {
			int jitterX = GameUtil.randomInRange(-7, 7);
			int jitterY = GameUtil.randomInRange(-7, 7);
			if(Math.abs(this.posX - prevX) >= 10 || Math.abs(this.posY - prevY) >= 10) {
				GameState.effects.spawn((this.posX + prevX) / 2 + jitterX, (this.posY + prevY) / 2 + jitterY, (byte)21);
			}
		}

		// Types 17 and 19 count steps. When more than one shot is active and the count equals
		// forceLimit, type 17 sets returning, raises the chat box phase by 3 and is destroyed,
		// while type 19 sets the chat box target. The test is an equality, so each fires once.
		if(Checks.isTimed(this.type)) {
			++this.age;
			new StringBuffer().append("[p] TIME COUNT= ").append(this.age).append(" FORCE2= ").append(GameState.shots.forceLimit).toString();
			if(ChatBox.shotCount > 1) {
				if(this.age == GameState.shots.forceLimit && this.type == 17) {
					this.returning = true;
					GameState.shots.phase += 3;
					this.destroy();
				}

				if(this.age == GameState.shots.forceLimit) {
					if(this.type == 19) {
						ChatBox.splitAt(this.posX, this.posY);
					}
				}
			}
		}

		if(this.timedSpread) {
			if(this.type == 14) {
				this.spawnSpread(0);
			}

			if(this.type == 40) {
				this.spawnSpread(1);
			}
		}

		if(this.type == 25) {
			this.updateSpark();
		}

		// Type 52 digs on each step over solid ground, with an effect and particles at that point.
		if(this.type == 52) {
			if(DataTable.isSolid(this.posX, this.posY)) {
				GameState.effects.spawn(this.posX, this.posY, GameUtil.randomInt(4), GameUtil.randomInRange(-8, -5), (byte)2);
				new Effect(this.posX, this.posY, 0);
				DataTable.consumeTile(this.posX, this.posY, this.type);
			}
		}

		if(this.type == 28) {
			this.updateTimer();
		}

		if(this.type == 30) {
			this.updateFall();
		}

		if(this.isExplode) {
			GameState.effects.spawn(this.posX, this.posY, (byte)1);
		}

		// The heading from the previous point is turned into a frame by doubling and dividing by
		// 45, which splits 360 degrees into 16 steps. Heading 90 gives frame 4. Type 44 folds
		// frames above 7 back, so 10 becomes 5.
		if(this.hasTrail) {
			int angle = GameUtil.atan2(this.posX - prevX, this.posY - prevY);
			this.frame = (angle << 1) / 45;
			this.angleDeg = angle;
			if(this.type == 44 && this.frame > 7) {
				this.frame = 15 - this.frame;
			}
		}

		if(this.hasDecal) {
			this.chooseFrame();
		}

		// Type 37 picks frameIndex 0 for heading -90 or 270 and frameIndex 3 for 90. On even
		// frames it spawns particle 15 at 15 pixels below or above respectively.
		if(this.drawSprite) {
			if(this.type == 37) {
				this.lookAngle = GameUtil.atan2(this.posX - prevX, this.posY - prevY);
				if(this.lookAngle == -90 || this.lookAngle == 270) {
					this.frameIndex = 0;
					if(GameCanvas.frameCounter % 2 == 0) {
						GameState.effects.spawn(this.posX, this.posY + 15, (byte)15);
					}
				}

				if(this.lookAngle == 90) {
					this.frameIndex = 3;
					if(GameCanvas.frameCounter % 2 == 0) {
						GameState.effects.spawn(this.posX, this.posY - 15, (byte)15);
					}
				}
			}

			this.stepAnim(false);
		}
		else if(this.flashing) {
			this.stepAnim(true);
		}

		if(this.type == 4) {
			if(GameState.gameMode == 0) {
				GameState.showOverlay = true;
			}
		}

		if(this.type == 23 || this.type == 54) {
			GameState.effects.spawn(this.posX - GameUtil.randomInt(5), this.posY - GameUtil.randomInt(5), (byte)11);
			GameState.effects.spawn(this.posX + GameUtil.randomInt(5), this.posY + GameUtil.randomInt(5), (byte)11);
			GameState.effects.spawn(this.posX + GameUtil.randomInt(5), this.posY - GameUtil.randomInt(5), (byte)11);
		}

		// The final notifyMove of type 15 is sent here at fallCount 26. The early return skips the
		// bounds handling, and destroy does not report type 15.
		if(this.type == 15) {
			if(!this.isSprite) {
				++this.fallCount;
				if(this.fallCount == 26) {
					GameState.shots.notifyMove(this, true, this.posX, this.posY, this.lastX, this.lastY, this.ownerIndex);
					return;
				}

				if(this.fallCount == 5 || this.fallCount == 8) {
					this.bounce = true;
				}
			}

			if(this.bounce) {
				this.bounce = false;
				this.destroy();
			}
		}

		// stickMode is 1 only for type 0. Tries repeat every step until one succeeds.
		if(DataTable.autoStick) {
			if(!this.hitSent) {
				int stickMode = 0;
				if(this.type == 0) {
					stickMode = 1;
				}

				if(DataTable.tryStick(this.posX, this.posY, (byte)stickMode)) {
					this.hitSent = true;
				}
			}
		}

		// Allowed x range is map width plus a margin on both sides: 500 for type 19, 64 otherwise.
		// With a width of 1000, a normal shot may be at x from -64 to 1064. y may go up to 100
		// below the map height, and has no limit upward. Inside the range the index advances, and
		// at the last point the shot is destroyed.
		short margin = (short)(this.type == 19 ? 500 : 64);
		if(this.posX >= -margin) {
			if(this.posX <= DataTable.mapWidth + margin) {
				if(this.posY <= DataTable.mapHeight + 100) {
					if(this.pathIndex < this.pathX.length - 1) {
						++this.pathIndex;
						return;
					}

					// Type 26 at its last point either ends the turn phase when only one shot is
					// active, or sets landed and phase 4 so destroy calls onBounce.
					if(this.type == 26) {
						if(ChatBox.shotCount == 1) {
							GameState.shots.phase = 1;
						}
						else {
							this.landed = true;
							GameState.shots.phase = 4;
						}
					}

					this.destroy();
					return;
				}
			}
		}

		// Outside the range the shot is not destroyed. The overlay from type 4 is cleared, lastX
		// and lastY become the current point, and notifyMove is told the shot ended without
		// impact.
		if(GameState.showOverlay) {
			GameState.showOverlay = false;
		}

		this.lastX = this.posX;
		this.lastY = this.posY;
		this.clearFlags();
		GameState.shots.notifyMove(this, false, this.posX, this.posY, this.lastX, this.lastY, this.ownerIndex);
	}

	/**
	 * Applies the impact of this shot at its current point. Several paths call it more than once
	 * per shot: type 28 every 20 steps, and type 15 on steps 1, 5 and 8.
	 */
	private void destroy() {
		// For types other than 5, 6, 22 and 30, the first player whose 34 by 34 area, starting at
		// player x - 17 and y - 29, contains the impact starts a charge. Direction 2 is used when
		// facing is nonzero, and 0 otherwise. The break stops at one player.
		if(this.type != 6 && this.type != 5 && this.type != 22 && this.type != 30) {
			for(int i = 0; i < PlayerRoster.players.length; ++i) {
				if(PlayerRoster.players[i] != null) {
					int left = PlayerRoster.players[i].posX - 12;
					int top = PlayerRoster.players[i].posY - 24;
					if(GameUtil.isPointInRect(this.posX, this.posY, left - 5, top - 5, 34, 34)) {
						PlayerRoster.players[i].startCharge(PlayerRoster.players[i].facing != 0 ? 2 : 0);
						break;
					}
				}
			}
		}

		// Each listed type has its own impact. Types not listed fall into the final branch, which
		// digs the map, throws debris, adds type-specific effects and plays sound 0.
		if(this.type == 34) {
			new Effect(this.posX, this.posY, 1);
		}
		else if(this.type == 4) {
			ChatBox.hitAt(this.posX, this.posY);
		}
		else if(this.type == 14) {
			ChatBox.spreadAt(this.posX, this.posY);
		}
		else if(this.type == 13) {
			ChatBox.turnAt(this.posX);
		}
		else if(this.type == 23) {
			ChatBox.onBreak();
		}
		else if(this.type == 16) {
			new Effect(this.posX, this.posY, 0);
			GameState.shots.onPit(this.posX, this.posY);
		}
		else if(this.type == 17) {
			if(this.returning) {
				GameState.shots.onFlag(this.posX, this.posY);
			}

			new Effect(this.posX, this.posY, 0);
			DataTable.consumeTile(this.posX, this.posY, this.type);
		}
		else if(this.type == 26) {
			if(this.landed) {
				ChatBox.onBounce();
			}

			new Effect(this.posX, this.posY, 0);
			DataTable.consumeTile(this.posX, this.posY, this.type);
		}
		else if(this.type == 28) {
			ChatBox.clearAll();
			new Effect(this.posX, this.posY, 0);
		}
		else if(this.type == 30) {
			new Effect(this.posX, this.posY, 1);
		}
		else if(this.type == 5 || this.type == 36) {
			PlayerRoster.teleportPlayer(this.ownerIndex, ((short)this.posX), ((short)this.posY));
			PlayerRoster.players[this.ownerIndex].inAir = true;
			PlayerRoster.players[this.ownerIndex].isFalling = false;
			if(!PlayerRoster.getCurrentPlayer().isFrozen) {
				new Effect(this.posX, this.posY, 1);
			}
			else {
				if(PlayerRoster.getCurrentPlayer().gunType == 13) {
					PlayerRoster.getCurrentPlayer().stepIndex = 0;
					PlayerRoster.getCurrentPlayer().lastAimY = 8;
					GameState.effects.spawn(this.posX, this.posY, GameUtil.randomInt(4), GameUtil.randomInRange(-8, -5), (byte)3);
					GameState.effects.spawn(this.posX, this.posY, GameUtil.randomInt(3), GameUtil.randomInRange(-8, -4), (byte)3);
					GameState.effects.spawn(this.posX, this.posY, GameUtil.randomInt(2), GameUtil.randomInRange(-8, -4), (byte)3);
				}

				if(PlayerRoster.getCurrentPlayer().gunType == 14) {
					PlayerRoster.getCurrentPlayer().isStunned = false;
					PlayerRoster.getCurrentPlayer().isDisabled = false;
				}
			}
		}
		else if(this.type == 8 || this.type == 56) {
			// The web leaves a solid sprite placed at -21, -20 from the impact, with a fresh id
			// from nextId.
			DataTable.addSprite(new Sprite(Checks.nextId++, this.posX - 21, this.posY - 20, Sprite.KIND_SOLID, true));
			new Effect(this.posX, this.posY, 1);
		}
		else if(this.type == 57) {
			new Effect(this.posX, this.posY, 1);
		}
		else if(this.type == 53) {
			// no impact effect
		}
		else if(this.type == 47) {
			new Effect(this.posX, this.posY, 10);
			DataTable.consumeTile(this.posX, this.posY, this.type);
		}
		else {
			new StringBuffer().append("[p] x Last= ").append(this.posX).append(" y Last= ").append(this.posY);
			DataTable.consumeTile(this.posX, this.posY, this.type);
			// A debris particle is 3 only when randomInt(spread) is not above zero, and 2
			// otherwise. Types 0, 3, 7, 31 and 32 pass 2 as the bound, others pass 3. Types 31 and
			// 32 also hide the current player.
			int spread = 3;
			if(this.type == 0 || this.type == 7 || this.type == 3 || this.type == 31 || this.type == 32) {
				if(this.type == 31 || this.type == 32) {
					PlayerRoster.getCurrentPlayer().isVisible = false;
				}

				spread = 2;
			}

			// Type 31 blasts at three points 30 pixels apart, the outer two 5 pixels lower.
			if(this.type == 31) {
				new Effect(this.posX - 30, this.posY + 5, 0);
				new Effect(this.posX, this.posY, 0);
				new Effect(this.posX + 30, this.posY + 5, 0);
				GameState.effects.spawn(this.posX - 30, this.posY + 5, (byte)4);
				GameState.effects.spawn(this.posX, this.posY, (byte)4);
				GameState.effects.spawn(this.posX + 30, this.posY + 5, (byte)4);
				GameState.effects.spawn(this.posX, this.posY, GameUtil.randomInt(4), GameUtil.randomInRange(-8, -5), (byte)3);
				GameState.effects.spawn(this.posX, this.posY, GameUtil.randomInt(3), GameUtil.randomInRange(-8, -4), (byte)3);
				GameState.effects.spawn(this.posX, this.posY, GameUtil.randomInt(2), GameUtil.randomInRange(-8, -4), (byte)3);
			}

			// Two rounds of a mirrored pair: same upward speed of 8 to 10, with horizontal speeds
			// of equal size and opposite sign. Type 19 always uses particle 8.
			for(int i = 0; i < 2; ++i) {
				byte particle = (byte)(GameUtil.randomInt(spread) > 0 ? 2 : 3);
				if(this.type == 19) {
					particle = 8;
				}

				GameState.effects.spawn(this.posX, this.posY, Math.abs(GameUtil.randomInt(4)), -GameUtil.randomInRange(8, 10), particle);
				GameState.effects.spawn(this.posX, this.posY, -Math.abs(GameUtil.randomInt(4)), -GameUtil.randomInRange(8, 10), particle);
			}

			if(this.type == 3) {
				new Effect(this.posX - 30, this.posY + 5, 0);
				new Effect(this.posX, this.posY, 0);
				new Effect(this.posX + 30, this.posY + 5, 0);
				GameState.effects.spawn(this.posX - 30, this.posY + 5, (byte)4);
				GameState.effects.spawn(this.posX, this.posY, (byte)4);
				GameState.effects.spawn(this.posX + 30, this.posY + 5, (byte)4);
			}
			else if(this.type == 15) {
				new Effect(this.posX, this.posY + 20, 0);
				GameState.effects.spawn(this.posX, this.posY, (byte)4);
			}
			else if(this.type != 13) {
				if(this.type == 19) {
					GameState.effects.spawn(this.posX, this.posY, GameUtil.randomInt(4), GameUtil.randomInRange(-8, -5), (byte)10);
				}
				else if(this.type == 22) {
					new Effect(this.posX - 30, this.posY + 5, 0);
					new Effect(this.posX, this.posY, 0);
					new Effect(this.posX + 30, this.posY + 5, 0);
					GameState.effects.spawn(this.posX, this.posY, GameUtil.randomInt(4), GameUtil.randomInRange(-8, -5), (byte)9);
				}
				else if(this.type == 35) {
					if(PlayerRoster.getCurrentPlayer().gunType != 15) {
						new Effect(this.posX - 15, this.posY + 15, 0);
						new Effect(this.posX + 15, this.posY + 15, 0);
					}
				}
				else if(this.type == 37) {
					GameState.shockwaveActive = true;
					GameState.spawnX = this.posX;
					GameState.spawnY = this.posY;
				}
				else if(this.type == 40) {
					GameState.hitFlashActive = true;
					GameState.hitFlashX = this.posX;
					GameState.hitFlashY = this.posY;
				}
				else if(this.type == 54) {
					GameState.quakeActive = true;
					GameState.quakeX = this.posX;
					GameState.quakeY = this.posY;
				}
				else if(this.type == 50) {
					GameState.fireActive = true;
					GameState.fireX = this.posX;
					GameState.fireY = this.posY;
					Camera.mode = 2;
				}
				else if(this.type == 55) {
					GameState.smokeActive = true;
					GameState.smokeX = this.posX;
					GameState.smokeY = this.posY;
				}
				else if(this.type == 55) {
					new Effect(this.posX, this.posY, 15);
				}
				else if(this.type == 54) {
					new Effect(this.posX, this.posY, 14);
				}
				else if(this.type == 42) {
					// Each player with gun type 16 whose state is not 5 gets a scatter entry from
					// the player's position to the impact.
					for(int i = 0; i < PlayerRoster.players.length; ++i) {
						Gunner player = PlayerRoster.players[i];
						if(player != null && player.gunType == 16 && player.state != 5) {
							ChatBox.scatter.addElement(new ScrollState(player.posX, player.posY, this.posX, this.posY));
						}
					}

					ChatBox.scatterReady = true;
				}
				else if(this.type == 45) {
					// Type 45 emits from its owner's position to the impact before flagging the
					// hit flash there.
					GameState.effects.spawnRect(PlayerRoster.players[this.ownerIndex].posX, PlayerRoster.players[this.ownerIndex].posY, this.posX, this.posY, 0);
					GameState.hitFlashActive = true;
					GameState.hitFlashX = this.posX;
					GameState.hitFlashY = this.posY;
				}
				else if(this.type == 43) {
					new Effect(this.posX, this.posY, 7);
				}
				else if(this.type == 44) {
					new Effect(this.posX, this.posY, 9);
				}
				else if(this.type == 48) {
					new Effect(this.posX, this.posY, 7);
				}
				else if(this.type == 51) {
					new Effect(this.posX, this.posY, 12);
				}
				else if(this.type != 53) {
					// Fallback for the remaining types. Chat mode 0 gives effect 9 for type 49 and
					// a plain blast otherwise. Other modes choose per type and then set camera
					// mode 2.
					if(GameState.shots.mode == 0) {
						if(this.type == 49) {
							new Effect(this.posX, this.posY, 9);
						}
						else {
							new Effect(this.posX, this.posY, 0);
							GameState.effects.spawn(this.posX, this.posY, (byte)4);
						}
					}
					else {
						if(this.type == 0) {
							new Effect(this.posX, this.posY, 0);
							new Effect(this.posX - 35, this.posY, 0);
							new Effect(this.posX + 35, this.posY, 0);
						}
						else if(this.type == 10) {
							new Effect(this.posX, this.posY, 7);
						}
						else if(this.type == 49) {
							for(int i = 0; i < 3; ++i) {
								// Three scatter entries start at random x across the visible
								// screen, at y 0, and all end at the impact.
								ChatBox.scatter.addElement(new ScrollState(GameUtil.randomInRange(Camera.offsetX, GameCanvas.screenWidth + Camera.offsetX), 0, this.posX, this.posY));
							}

							ChatBox.scatterReady = true;
							new Effect(this.posX, this.posY, 0);
						}
						else if(this.type != 20 && this.type != 9) {
							new Effect(this.posX, this.posY, 0);
							GameState.effects.spawn(this.posX, this.posY, (byte)4);
						}
						else {
							new Effect(this.posX, this.posY, 7);
						}

						Camera.mode = 2;
					}
				}
			}

			SoundPlayer.play(0);
		}

		// Every type except 15 reports its end here, with lastX and lastY as last set by setPath.
		if(this.type != 15) {
			GameState.shots.notifyMove(this, true, this.posX, this.posY, this.lastX, this.lastY, this.ownerIndex);
		}

		// Positions are synced once, and the flag is cleared so the next destroy skips it.
		if(Gunner.isGunActive) {
			PlayerRoster.syncPositions();
			Gunner.isGunActive = false;
		}
	}

	public static boolean isSpecialType(int nodeType) {
		return nodeType == 4 || nodeType == 14 || nodeType == 16 || nodeType == 23 || nodeType == 28;
	}

	public static boolean isTimed(int nodeType) {
		return nodeType == 17 || nodeType == 19;
	}

	/**
	 * Forward mode: types 3, 4 and 20 take the frame from GameState.frameTick, so ticks 0 and 1 give 0,
	 * ticks 2 and 3 give 1, and so on. Type 55 advances only on even frame counters, and other
	 * types every call. The frame wraps to 0 when it equals frameCount.
	 */
	private void stepAnim(boolean reverse) {
		if(!reverse) {
			if(this.type == 3) {
				this.frame = GameState.frameTick / 2 % 2;
			}
			else if(this.type == 4) {
				this.frame = GameState.frameTick / 2 % 2;
			}
			else if(this.type == 20) {
				this.frame = GameState.frameTick / 2 % 2;
			}
			else if(this.type != 55 || GameCanvas.frameCounter % 2 == 0) {
				++this.frame;
			}

			if(this.frame == this.sprite.frameCount) {
				this.frame = 0;
				return;
			}
		}
		else {
			// Reverse mode: from 0 the frame goes to -1, and the next call wraps it to frameCount
			// - 1. Type 4 ignores this and follows the tick.
			if(this.frame < 0) {
				this.frame = this.sprite.frameCount - 1;
				return;
			}

			if(this.type == 4) {
				this.frame = GameState.frameTick / 2 % 2;
				return;
			}

			--this.frame;
		}
	}

	/**
	 * Spawns the given particle on every fourth call: animTick climbs to 4, then the particle is
	 * spawned and the counter returns to 0.
	 */
	private void tickEffect(byte effectType) {
		++this.animTick;
		if(this.animTick > 3) {
			GameState.effects.spawn(this.posX, this.posY, effectType);
			this.animTick = 0;
		}
	}

	/**
	 * Draws nothing for type 31 or for a shot with beamAttach. Otherwise the first available of
	 * overlay, sprite, image or rectangle beam is drawn, with the type 49 beam drawn on top.
	 */
	public final void paint(Graphics graphics) {
		if(!this.beamAttach && this.type != 31) {
			if(this.reachedTarget) {
				++this.animFrame;
				if(this.animFrame == 5) {
					this.animFrame = 0;
				}

				// noImage is a vertical strip of 32 by 32 frames. animFrame cycles 0 to 4, giving
				// source y values 0, 32, 64, 96 and 128.
				GameUtil.drawImageRegion(graphics, Checks.noImage, 0, 32 * this.animFrame, 32, 32, 0, this.posX, this.posY, 3);
			}

			if(this.overlayImage != null) {
				GameCanvas.drawRotatedImage(this.overlayImage, this.angleDeg, graphics, this.posX, this.posY, true);
			}
			else if(this.sprite != null) {
				// Types 2 and 11 draw a variant chosen by itemId, passing 2 and 4 respectively.
				if(this.type != 2 && this.type != 11) {
					this.sprite.drawFrame(this.frame, this.posX, this.posY, this.frameIndex, 3, graphics);
				}
				else if(this.type == 2) {
					this.sprite.drawCell(graphics, this.frame, this.posX, this.posY, this.itemId, 2);
				}
				else {
					this.sprite.drawCell(graphics, this.frame, this.posX, this.posY, this.itemId, 4);
				}
			}
			else if(this.image != null) {
				// For types 0 to 8 and 49, the image is a vertical strip of square frames and
				// itemId picks the row. With a width of 16 and itemId 3, the source y is 48.
				if(this.type >= 0 && this.type <= 8 || this.type == 49) {
					GameUtil.drawImageRegion(graphics, this.image, 0, this.itemId * this.image.getWidth(), this.image.getWidth(), this.image.getWidth(), 0, this.posX, this.posY, 3);
				}
				else {
					graphics.drawImage(this.image, this.posX, this.posY, 3);
				}
			}
			else if(!this.isSprite) {
				// vertical beam from above the screen that narrows as it fades
				int left = this.posX - 10;
				// All rectangles run from y -500 to 20 below the shot and stay centred on posX.
				// Before fallCount 15 they are 20, 16, 10 and 4 wide. At 15 and 16 they are 14, 10
				// and 4. From 17 to 19 they are 8 and 4. From 20 to 22 only 4. From 23 on nothing
				// is drawn.
				if(this.fallCount < 15) {
					graphics.setColor(16771821);
					graphics.fillRect(left, -500, 20, this.posY + 20 + 500);
					graphics.setColor(16756407);
					graphics.fillRect(left + 2, -500, 16, this.posY + 20 + 500);
					graphics.setColor(16737907);
					graphics.fillRect(left + 5, -500, 10, this.posY + 20 + 500);
					graphics.setColor(15745615);
					graphics.fillRect(left + 8, -500, 4, this.posY + 20 + 500);
				}

				if(this.fallCount >= 15 && this.fallCount < 17) {
					graphics.setColor(16771821);
					graphics.fillRect(left + 3, -500, 14, this.posY + 20 + 500);
					graphics.setColor(16737907);
					graphics.fillRect(left + 5, -500, 10, this.posY + 20 + 500);
					graphics.setColor(15745615);
					graphics.fillRect(left + 8, -500, 4, this.posY + 20 + 500);
				}

				if(this.fallCount >= 17 && this.fallCount < 20) {
					graphics.setColor(16771821);
					graphics.fillRect(left + 6, -500, 8, this.posY + 20 + 500);
					graphics.setColor(15745615);
					graphics.fillRect(left + 8, -500, 4, this.posY + 20 + 500);
				}

				if(this.fallCount >= 20 && this.fallCount < 23) {
					graphics.setColor(16771821);
					graphics.fillRect(left + 8, -500, 4, this.posY + 20 + 500);
				}
			}

			// The beam moves only when paint runs. The first segment grows from the first path
			// point, with the viewport following its tip, until the tip's y passes above targetY.
			// It then snaps to the target exactly and the second segment grows from the target.
			// When that segment reaches the last path y, the shot moves to its last point and is
			// destroyed.
			if(this.type == 49 && this.beamReady) {
				// Chat mode 1 uses a fixed colour instead of the sampled pixel.
				int color = GameState.shots.mode != 1 ? this.pixelColor : 718162;
				if(!this.beamDone) {
					this.beamDX += Checks.velX;
					this.beamDY += Checks.velY;
					GameState.camera.focus(this.pathX[0] + this.beamDX, this.pathY[0] + this.beamDY);
					if(this.pathY[0] + this.beamDY < this.targetY) {
						this.beamDY = this.targetY - this.pathY[0];
						this.beamDX = this.targetX - this.pathX[0];
						this.beamDone = true;
					}
				}
				else {
					this.beamEX += Checks.velX;
					this.beamEY += Checks.velY;
					GameState.camera.focus(this.targetX + this.beamEX, this.targetY - this.beamEY);
					if(this.targetY - this.beamEY >= this.pathY[this.pathY.length - 1]) {
						this.posX = this.pathX[this.pathX.length - 1];
						this.posY = this.pathY[this.pathY.length - 1];
						this.destroy();
					}
				}

				if(GameState.gameMode != 2) {
					// thick beam with a white core
					for(int i = 0; i < this.beamWidth; ++i) {
						if(i < this.beamWidth / 2 + this.beamWidth / 4 && i > this.beamWidth / 2 - this.beamWidth / 4) {
							graphics.setColor(16777215);
						}
						else {
							graphics.setColor(color);
						}

						graphics.drawLine(this.pathX[0] - this.beamWidth / 2 + i, this.pathY[0], this.pathX[0] - this.beamWidth / 2 + i + this.beamDX, this.pathY[0] + this.beamDY);
					}

					for(int i = 0; i < this.beamWidth; ++i) {
						if(i < this.beamWidth / 2 + this.beamWidth / 4 && i > this.beamWidth / 2 - this.beamWidth / 4) {
							graphics.setColor(16777215);
						}
						else {
							graphics.setColor(color);
						}

						graphics.drawLine(this.targetX - this.beamWidth / 2 + i, this.targetY, this.targetX - this.beamWidth / 2 + i + this.beamEX, this.targetY - this.beamEY);
					}

					// Returning here skips the thin single lines, which only game mode 2 draws.
					return;
				}

				graphics.setColor(color);
				graphics.drawLine(this.pathX[0], this.pathY[0], this.pathX[0] + this.beamDX, this.pathY[0] + this.beamDY);
				graphics.setColor(color);
				graphics.drawLine(this.targetX, this.targetY, this.targetX + this.beamEX, this.targetY - this.beamEY);
			}
		}
	}

	/**
	 * Returns the first solid point on the line, checking the start point first, or null when none
	 * is solid up to the end point. A zero-length line checks the start alone.
	 */
	public static int[] findSolidOnLine(int startX, int startY, int endX, int endY) {
		int dx = endX - startX;
		int dy = endY - startY;
		int diagStepX = 0;
		int diagStepY = 0;
		int straightStepX = 0;
		int straightStepY = 0;
		if(dx < 0) {
			straightStepX = -1;
			diagStepX = -1;
		}
		else if(dx > 0) {
			straightStepX = 1;
			diagStepX = 1;
		}

		if(dy < 0) {
			diagStepY = -1;
		}
		else if(dy > 0) {
			diagStepY = 1;
		}

		int longest = Math.abs(dx);
		int shortest = Math.abs(dy);
		// The axis with the larger distance becomes the straight-step axis. On a tie y is chosen,
		// and because shortest then equals longest every step is diagonal.
		if(longest <= shortest) {
			longest = Math.abs(dy);
			shortest = Math.abs(dx);
			if(dy < 0) {
				straightStepY = -1;
			}
			else if(dy > 0) {
				straightStepY = 1;
			}

			straightStepX = 0;
		}

		// Bresenham walk until a solid tile is hit
		int error = longest >> 1;
		// error starts at half of longest. Tracing (0,0) to (4,2): error is 2, and the points
		// checked are (0,0), (1,1), (2,1), (3,2) and (4,2), with diagonal and straight steps
		// alternating.
		for(int i = 0; i <= longest; ++i) {
			if(DataTable.isSolid(startX, startY)) {
				return new int[] {
					startX,
					startY
				};
			}

			error += shortest;
			if(error >= longest) {
				error -= longest;
				startX += diagStepX;
				startY += diagStepY;
			}
			else {
				startX += straightStepX;
				startY += straightStepY;
			}
		}

		return null;
	}
}
