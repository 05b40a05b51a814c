/*
 * Rules the jobs rest on: the rank a level earns, and the catalogue look-up that turns a
 * group, type and icon from a server reply into the item the screens show.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import org.junit.Test;

public class RulesTest {

    @Test
    public void rankIsTheFirstThresholdTheLevelReachesAndStaysWhenNoneIs() {
        // PlayerProfile.levels is static, so the original table is kept here and put back in
        // finally, even when an assertion fails.
        int[] saved = PlayerProfile.levels;
        try {
            // Thresholds run from highest to lowest. The rank is the index of the first threshold
            // the level reaches, so level 49 misses 50 but reaches 20, giving rank 1, and level 1
            // reaches only the last one, giving rank 2.
            PlayerProfile.levels = new int[] { 50, 20, 1 };
            PlayerProfile profile = new PlayerProfile();
            int[][] levelToRank = { { 50, 0 }, { 49, 1 }, { 20, 1 }, { 19, 2 }, { 1, 2 } };
            for (int i = 0; i < levelToRank.length; i++) {
                profile.level = levelToRank[i][0];
                profile.updateRank();
                assertEquals("level " + levelToRank[i][0], levelToRank[i][1], profile.rank);
            }
            // Level 0 reaches no threshold, so updateRank leaves the rank from the previous call,
            // 2, in place.
            profile.level = 0;
            profile.updateRank();
            assertEquals("below every threshold the rank is kept", 2, profile.rank);
        } finally {
            PlayerProfile.levels = saved;
        }
    }

    private static Item2 item(int iconIndex) {
        Item2 item = new Item2();
        item.iconIndex = (short) iconIndex;
        return item;
    }

    @Test
    public void findItemMatchesGroupTypeAndIconAndMarksTheItemsGroup() {
        // The static group list is replaced for this test and restored in finally.
        Vector saved = ItemSlots.itemGroups;
        try {
            IconEntry hats = new IconEntry((byte) 2);
            hats.children = new Vector();
            hats.children.addElement(item(5));
            hats.children.addElement(item(6));
            // Shirts come before hats in group 1 and both hold icon 6, so a look-up that ignored
            // the type would return the shirt.
            IconEntry shirts = new IconEntry((byte) 3);
            shirts.children = new Vector();
            shirts.children.addElement(item(6));
            ItemGroup group = new ItemGroup((byte) 1);
            group.icons = new Vector();
            group.icons.addElement(shirts);
            group.icons.addElement(hats);
            ItemSlots.itemGroups = new Vector();
            // Group 0 sits first with an empty icon list, so group 1 is also at position 1, which
            // is the slotType the found item gets.
            ItemSlots.itemGroups.addElement(new ItemGroup((byte) 0));
            ((ItemGroup) ItemSlots.itemGroups.elementAt(0)).icons = new Vector();
            ItemSlots.itemGroups.addElement(group);

            Item2 found = ItemSlots.findItem((byte) 1, (byte) 2, (short) 6);
            assertSame(hats.children.elementAt(1), found);
            assertEquals(1, found.slotType);
            assertSame(shirts.children.elementAt(0), ItemSlots.findItem((byte) 1, (byte) 3, (short) 6));
            // A known group and type without the icon, or an unknown group, both give null.
            assertNull("no such icon in the type", ItemSlots.findItem((byte) 1, (byte) 2, (short) 7));
            assertNull("no such group", ItemSlots.findItem((byte) 4, (byte) 2, (short) 6));
        } finally {
            ItemSlots.itemGroups = saved;
        }
    }
}
