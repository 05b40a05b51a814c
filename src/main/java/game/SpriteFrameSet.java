/*
 * Frame data for EffectAnimation: the step sequence, frame definitions and part definitions.
 */
package game;

public final class SpriteFrameSet {
   public short[] sequence;
   public MapData[] frameDefs;
   public StateRecord[] partDefs;
}
