/*
 * Holds one player's data: identity and score fields, and 10 by 5 grids of base and best values,
 * where a row is chosen by group. It also keeps per-round arrays of 5 entries and static tables
 * shared by all profiles. resetRound restores values from startValues and zeroes the round
 * counters. The build methods wrap the row for group into an ItemSlots as triples. updateRank
 * reads the shared rankThresholds.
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
	public short bonus;
	public int bestLevel;
	public byte group;
	
    public short combo;
    
	/**
	 * Row index is group, so group must lie in 0..9 for the table builders.
	 */
	public short baseValues[][] = new short[10][5];
	public short bestValues[][] = new short[10][5];
	
	public long lastTime;
	public long startTime;
	public short[] startValues = new short[5];
	public ItemSlots currentTable;
	public ItemSlots bestTable;
	 
	public String label;
	public int progress;
	public short[] values = new short[5];
	public byte[] counts = new byte[5];
	public byte[] bestCounts = new byte[5];
	public int[] roundHits = new int[5];
	public int[] roundMisses = new int[5];
	
	public int rank;
	public boolean finished;
	public int rounds;
	public int[] extra= new int[5];
  

	public static String[] levelNames;
	public static int[] rankThresholds;
	public static int counter;

	public byte tier;
    public boolean locked;
    public boolean active;
	public int index;
    public byte kind;
    public String note;
    public String nickname;
    public IconRegistry icons = new IconRegistry();
    public Image avatarImage;
	
	public final void resetRound() {
		// Bounded by startValues.length, which is 5 like values, roundHits and roundMisses.
		for (int i = 0; i < startValues.length; i++) 
		{
			values[i] = startValues[i];
			roundHits[i] = 0;
			roundMisses[i] = 0;
		}
	}

	public final void buildCurrentTable() {
		// Each triple is {group, column, value}; every call replaces the previous table.
		currentTable = new ItemSlots(
				new short[][]{ { (short)group, 0, baseValues[group][0] },
							   { (short)group, 1, baseValues[group][1] },
							   { (short)group, 2, baseValues[group][2] },
							   { (short)group, 3, baseValues[group][3] },
							   { (short)group, 4, baseValues[group][4] }, });
	}
	public final void buildBestTable() {
		bestTable = new ItemSlots(
				new short[][]{ { (short)group, 0, bestValues[group][0] },
							   { (short)group, 1, bestValues[group][1] },
							   { (short)group, 2, bestValues[group][2] },
							   { (short)group, 3, bestValues[group][3] },
							   { (short)group, 4, bestValues[group][4] }, });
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
		// level 30 give rank 1. With no match, rank is unchanged, and rankThresholds must be set
		// before the call.
		for (int i = 0; i < rankThresholds.length; i++) {
			if (level >= rankThresholds[i]) {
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
