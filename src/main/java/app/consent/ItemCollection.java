/*
 * Wraps a caller-owned Vector of StoredItem objects with lookups by position, by key, by checksum
 * and by status, plus two cached index lists over the saved items. buildIndex fills a Hashtable
 * from each item's key and has to be called again after the Vector changes. clearCache has to be
 * called for the index lists to be rebuilt. getActiveIndices pairs each saved item's position with
 * its distance from the first saved item's request point and hands both lists to ParallelSort.
 * getPendingIndices does the same with each request's getValue().
 */
package app.consent;

import core.LongList;
import geo.E6Point;
import util.ParallelSort;

import java.util.Hashtable;
import java.util.Vector;

public class ItemCollection
{

    /**
     * The Vector is not copied, and a null Vector is treated as empty by size() and buildIndex.
     */
    private final Vector items;
    /**
     * Built lazily and cached until clearCache; null means the list has not been built yet.
     */
    private LongList activeIndices;
    private LongList pendingIndices;
    /**
     * Keyed by each item's getItemKey(). A later item with an equal key replaces an earlier one,
     * and a null key makes Hashtable throw NullPointerException.
     */
    private Hashtable byIdTable;

    public ItemCollection(Vector v)
    {
        items = v;
        buildIndex();
    }
    
    public int indexOfId(long id)
    {
        int itemsSize = size();
        // Linear scan comparing key values; the first match wins, and -1 is returned when there is
        // no match or the collection is empty.
        for(int i = 0; i < itemsSize; i++)
            if(id == getItem(i).getItemKey().longValue())
                return i;

        return -1;
    }

    public StoredItem getItem(int i)
    {
        // Returns null when the collection is empty or null; an out-of-range index on a non-empty
        // collection throws from Vector.elementAt.
        return !hasItems() ? null : (StoredItem)items.elementAt(i);
    }

    public StoredItem getItemById(Long id)
    {
        // Uses the table from the last buildIndex call, so items added to the Vector after that
        // are not found.
        return (StoredItem)byIdTable.get(id);
    }

    public StoredItem getItemByName(String s)
    {
        int itemsSize = size();
        for(int i = 0; i < itemsSize; i++)
        {
            StoredItem item = getItem(i);
            // Compares the argument with getChecksum(), first match wins; a null argument throws
            // NullPointerException.
            if(s.equals(item.getChecksum()))
                return item;
        }

        return null;
    }

    public void buildIndex()
    {
        byIdTable = new Hashtable();
        if(items == null)
            return;
        int itemsSize = items.size();
        for(int i = 0; i < itemsSize; i++)
        {
            StoredItem fakeItem = (StoredItem)items.elementAt(i);
            byIdTable.put(fakeItem.getItemKey(), fakeItem);
        }

    }

    public int size()
    {
        return items != null ? items.size() : 0;
    }

 
    public boolean hasItems()
    {
        return size() > 0;
    }

    
    public StoredItem first()
    {
        return getItem(0);
    }

    
    public Vector getEnabledItems()
    {
        Vector result = new Vector();
        int itemsSize = size();
        for(int i = 0; i < itemsSize; i++)
        {
            StoredItem item = getItem(i);
            if(item.isPending())
                result.addElement(item);
        }

        return result;
    }

    
    public int countEligible()
    {
        int itemsSize = size();
        int failingCount = 0;
        for(int i = 0; i < itemsSize; i++)
        {
            StoredItem item = getItem(i);
            if(!item.isActive() && item.isFailed())
                failingCount++;
        }

        return failingCount;
    }

    
    public int countSelected()
    {
        int itemsSize = size();
        int activeCount = 0;
        for(int i = 0; i < itemsSize; i++)
        {
            StoredItem item = getItem(i);
            if(item.isSaved())
                activeCount++;
        }

        return activeCount;
    }


    public void clearCache()
    {
        activeIndices = null;
        pendingIndices = null;
    }


    public LongList getActiveIndices()
    {
        if(activeIndices == null)
        {
            // size() is only a capacity hint; positions are stored as longs so they fit in a
            // LongList.
            activeIndices = new LongList(size());
            int itemsSize = size();
            for(int i = 0; i < itemsSize; i++)
            {
                StoredItem item = getItem(i);
                if(item.isSaved())
                    activeIndices.add((long)i);
            }

            if(!activeIndices.isEmpty())
            {
                E6Point origin = getItem((int)activeIndices.get(0)).getRequest();

                // requestStatuses runs parallel to activeIndices: entry k is the distance of item
                // activeIndices[k] from the origin, and 0 for the origin itself. For example,
                // saved items at positions 2, 5 and 7 give keys 0, d(5) and d(7).
                LongList requestStatuses = new LongList();
                requestStatuses.add(0L);

                int size = activeIndices.size();
                for(int i = 1; i < size; i++)
                {
                    StoredItem item = getItem((int)activeIndices.get(i));
                    requestStatuses.add(item.getRequest().distanceTo(origin));
                }

                ParallelSort.sortByKeys(activeIndices, requestStatuses);
            }
        }
        return activeIndices;
    }
    
    public LongList getPendingIndices()
    {
        if(pendingIndices == null)
        {
            pendingIndices = new LongList(size());
            int itemsSize = size();
            for(int i = 0; i < itemsSize; i++)
            {
                StoredItem item = getItem(i);
                if(item.isSaved())
                    pendingIndices.add((long)i);
            }

            if(!pendingIndices.isEmpty())
            {
                // Entry k holds the request value of item pendingIndices[k].
                LongList distanceList = new LongList();

                int size = pendingIndices.size();
                for(int i = 0; i < size; i++)
                {
                    StoredItem item = getItem((int)pendingIndices.get(i));
                    distanceList.add((long)item.getRequest().getValue());
                }

                ParallelSort.sortByValues(pendingIndices, distanceList);
            }
        }
        return pendingIndices;
    }

}
