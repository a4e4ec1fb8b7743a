/*
 * Checks that ComponentManager hands out slot indices, stores objects at them and reuses freed
 * slots, most recently freed first.
 */
package net.melderix.sdr.app;

import static org.junit.Assert.*;

import org.junit.Test;

public class ComponentManagerTest
{
    @Test
    public void freedSlotsAreReusedLastFreedFirstAndOthersStay()
    {
        ComponentManager components = new ComponentManager();
        Object first = "first", second = "second", third = "third";
        components.createComponent(components.getNextFreeIndex(), first);
        components.createComponent(components.getNextFreeIndex(), second);
        components.createComponent(components.getNextFreeIndex(), third);

        components.freeComponent(first);
        components.freeComponent(second);
        // An object that was never stored is ignored and leaves the other slots alone.
        components.freeComponent("never stored");
        assertNull(components.getComponent(0));
        assertSame(third, components.getComponent(2));
        assertNull(components.getComponent(3));
        // Slot 1 was freed last, so it comes back first, then 0, then 3, one past the highest slot
        // used.
        assertEquals(1, components.getNextFreeIndex());
        assertEquals(0, components.getNextFreeIndex());
        assertEquals(3, components.getNextFreeIndex());
    }
}
