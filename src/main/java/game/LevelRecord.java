/*
 * One level's list data; -1 in bestTime or bestScore marks no record.
 */
package game;

public final class LevelRecord
{
    public byte rank;
    public byte number;
	public int bestTime;
	public int bestScore;
    public String title;
    public byte attempts;
    

}
