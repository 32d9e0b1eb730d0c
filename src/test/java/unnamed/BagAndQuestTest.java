package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The bag's stacking and use-up rules, and a quest's completion rule. */
public class BagAndQuestTest {

    private static Item drug(String name, int count) {
        Item item = new Consumable().createFromId(name);
        item.setQuantity(count);
        return item;
    }

    @Test
    public void sameNamedItemsStackUpTo99AndTheLastUseDropsTheEntry() {
        Bag bag = new Bag(99);
        Item held = drug("蓝莓", 2);
        bag.add(held);
        bag.add(drug("汉堡", 1));
        bag.add(drug("蓝莓", 3));
        assertEquals(2, bag.size());
        assertSame(held, bag.find("蓝莓"));
        assertEquals(5, held.getQuantity());
        bag.add(drug("蓝莓", 98));
        assertEquals(99, held.getQuantity());

        Item burger = bag.find("汉堡");
        // Each use takes one (99 to 98). Using the last burger removes its entry.
        bag.consume(held);
        assertEquals(98, held.getQuantity());
        bag.consume(burger);
        assertNull(bag.find("汉堡"));
        assertEquals(1, bag.size());
    }

    @Test
    public void theLevel20SnowBootsAddSpeed() {
        assertEquals("使用等级：20，适用：全部，防御+11，速度+35，敏捷+18。", new Equipment().findByName("雪地靴").getDescription());
    }

    @Test
    public void aQuestIsDoneOnlyWhenEveryProgressReachesItsTarget() {
        Quest quest = new Quest();
        quest.names = new String[] {"小矮人", "铁匠"};
        quest.targets = new int[] {8, 1};
        quest.progress = new int[] {7, 1};
        // 7 of 8 is not done. Once both reach their targets it is done, and any progress falling
        // back undoes it.
        assertFalse(quest.isComplete());
        quest.progress[0] = 8;
        assertTrue(quest.isComplete());
        quest.progress[1] = 0;
        assertFalse(quest.isComplete());
    }
}
