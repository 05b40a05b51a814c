/*
 * Holds one player's data: identity and score fields, and 10 by 5 grids of base and best values,
 * where a row is chosen by setIndex. It also keeps per-round arrays of 5 entries and static tables
 * shared by all profiles. resetRound restores values from startValues and zeroes the round
 * counters. The build methods wrap the row for setIndex into an ItemSlots as triples. updateRank
 * reads the shared levels.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlayerProfile
{
	/**
	 * -1 until a slot is assigned.
	 */
	public int slotId = -1;

	public String name = "";
	public long timeSpent;
	public int level;
	public int score;
	public long totalScore;
	public short points;
	public int bestLevel;
	public byte setIndex;
	
    public short combo;
    
	/**
	 * Row index is setIndex, so setIndex must lie in 0..9 for the table builders.
	 */
	public short equips[][] = new short[10][5];
	public short vipEquips[][] = new short[10][5];
	
	public long gold;
	public long gems;
	public short[] startValues = new short[5];
	public ItemSlots currentTable;
	public ItemSlots bestTable;
	 
	public String displayText;
	public int losses;
	public short[] values = new short[5];
	public byte[] counts = new byte[5];
	public byte[] bestCounts = new byte[5];
	public int[] roundHits = new int[5];
	public int[] roundMisses = new int[5];
	
	public int rank;
	public boolean finished;
	public int wins;
	public int[] extra= new int[5];
  

	public static String[] names;
	public static int[] levels;
	public static int counter;

	public byte tier;
    public boolean locked;
    public boolean ready;
	public int index;
    public byte kind;
    public String title;
    public String subtitle;
    public IconRegistry icons = new IconRegistry();
    public Image clanIcon;
    public short clanId;
    public int cup;
    public int[] dbKeys = new int[5];
    /**
     * Per row, the icon index each equipped slot had when EquipMenu last took a snapshot.
     */
    public short[][] itemLevels = new short[10][5];
    public int bossId;
    public boolean bossFlag;
    public byte bossIndex;
    public static short activeItemId;
	
	public final void resetRound() {
		// Bounded by startValues.length, which is 5 like values, roundHits and roundMisses.
		for (int i = 0; i < startValues.length; i++) 
		{
			values[i] = startValues[i];
			roundHits[i] = 0;
			roundMisses[i] = 0;
		}
	}

	/**
	 * Restores values from startValues, then adds each equipped slot's fixedBonus, as EquipMenu.reload does.
	 */
	public final void recalcStats() {
		resetRound();
		for (int i = 0; i < 5; i++) {
			Item2 equip = currentTable.slots[i];
			if (equip != null) {
				equip.computeStats();
				for (int j = 0; j < 5; j++) {
					values[j] = (short) (values[j] + equip.fixedBonus[j]);
				}
			}
		}
	}

	public final void buildCurrentTable() {
		// Each triple is {setIndex, column, value}; every call replaces the previous table.
		currentTable = new ItemSlots(
				new short[][]{ { (short)setIndex, 0, equips[setIndex][0] },
							   { (short)setIndex, 1, equips[setIndex][1] },
							   { (short)setIndex, 2, equips[setIndex][2] },
							   { (short)setIndex, 3, equips[setIndex][3] },
							   { (short)setIndex, 4, equips[setIndex][4] }, });
	}
	public final void buildBestTable() {
		bestTable = new ItemSlots(
				new short[][]{ { (short)setIndex, 0, vipEquips[setIndex][0] },
							   { (short)setIndex, 1, vipEquips[setIndex][1] },
							   { (short)setIndex, 2, vipEquips[setIndex][2] },
							   { (short)setIndex, 3, vipEquips[setIndex][3] },
							   { (short)setIndex, 4, vipEquips[setIndex][4] }, });
	}

	/**
	 * Zeroes only the round hits and misses; clearAll also zeroes counts and bestCounts.
	 */
	public final void clearStats() {
		for (int i = 0; i < 5; i++) 
		{
			roundHits[i] = 0;
			roundMisses[i] = 0;
		}
	}

	public final void clearAll() {
		for (int i = 0; i < 5; i++) 
		{
			roundHits[i] = 0;
			roundMisses[i] = 0;
			counts[i] = 0;
			bestCounts[i] = 0;
		}		
	}
	
	public final void updateRank() {
		// Returns the first index whose threshold level reaches, e.g. thresholds {50, 20, 0} and
		// level 30 give rank 1. With no match, rank is unchanged, and levels must be set
		// before the call.
		for (int i = 0; i < levels.length; i++) {
			if (level >= levels[i]) {
				rank = i;
				return;
			}
		}
	}

	/**
	 * The level parameter shadows the field and is passed straight to icons.
	 */
	public final void draw(Graphics g, int x, int y, int level) {
		icons.draw(g, x, y, level);
	}
}
