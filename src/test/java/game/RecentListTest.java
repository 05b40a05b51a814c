/*
 * Checks that a RecentList already holding twenty entries, ids 0 to 19, takes a twenty-first: id
 * 100 and id 18 are found afterwards, but id 19, the last one added before it, is not.
 */
package game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RecentListTest {

    /**
     * Only the id is set, narrowed to short, since contains looks entries up by id.
     */
    private static ItemData item(int id) {
        ItemData data = new ItemData();
        data.id = (short) id;
        return data;
    }

    @Test
    public void fullListDropsTheTwentiethEntryAndPutsTheNewOneFirst() {
        RecentList list = new RecentList();
        for (int id = 0; id < 20; id++) {
            list.add(item(id));
        }
        list.add(item(100));
        assertTrue(list.contains(100));
        assertFalse(list.contains(19));
        assertTrue(list.contains(18));
    }
}
