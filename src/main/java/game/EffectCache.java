/*
 * Keeps a static registry of effect images and sprite frame sets keyed by the decimal string of a
 * short id. Each id maps to one SpriteSetRef, so registering an id again replaces the earlier
 * pair. Lookups return null for unknown ids.
 */
package game;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class EffectCache
{
    private static Hashtable effects;
  
    static
    {
        effects  = new Hashtable();
    }

    public static void register(short id, Image image, SpriteFrameSet frameSet)
    {
        // Each registration is also logged to standard output.
        SpriteSetRef ref = new SpriteSetRef(id, frameSet, image);
        effects.put(String.valueOf(id), ref);
        System.out.println("[EffectCache] Added effect " + id);
    }
    
    private static SpriteSetRef find(short id)
    {
        return (SpriteSetRef)effects.get(String.valueOf(id));
    }
    
    public static boolean isRegistered(short id)
    {
        return effects.containsKey(String.valueOf(id));
    }
    
    public static SpriteFrameSet getEffect(short id)
    {
        SpriteSetRef ref = find(id);
        if(ref != null)
            return ref.frameSet;
        
        return null;
    }
    
    public static Image getEffectImage(short id)
    {
        SpriteSetRef ref = find(id);
        if(ref != null)
            return ref.image;
        
        return null;
    }
}
