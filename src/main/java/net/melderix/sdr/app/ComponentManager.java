/*
 * Hands out integer slots for objects, reusing freed slots before growing the list. All methods
 * synchronize on the manager.
 */
package net.melderix.sdr.app;

import java.util.Vector;

public class ComponentManager 
{
    private Vector<Object> components;
    private Vector<Integer> freeIndices;
    
    
    public ComponentManager() 
    {
        components = new Vector<Object>();
        freeIndices = new Vector<Integer>();
    }
	   
    /**
     * index must come from getNextFreeIndex, since Vector.set throws for an index at or beyond the
     * current size.
     */
    public synchronized void createComponent(int index, Object component) 
    {
        components.set(index, component);
    }
    
    public synchronized void freeComponent(Object component) 
    {
        // The component is found with equals, so only the first matching slot is freed.
        int index = components.indexOf(component);
        if(index >= 0 ) 
        {
            freeIndices.add(Integer.valueOf(index));
            components.set(index, null);
        }
    }
    
    public synchronized int getNextFreeIndex() 
    {
        int nextIndex;
        
        if(freeIndices.size() != 0) 
        {
            // Freed slots are reused last-in first-out: with 0 to 2 taken, freeing 1 and then 2
            // makes the next calls yield 2, then 1, then 3.
            nextIndex = freeIndices.get(freeIndices.size()-1).intValue();
            freeIndices.remove(freeIndices.size()-1);
        } 
        else 
        {
            nextIndex = components.size();
            components.add(null);
        }
        
        return nextIndex;
    }
    
    public synchronized Object getComponent(int index) 
    {
        return (index >= components.size()) ? (null) : (components.get(index));
    }
    
}
