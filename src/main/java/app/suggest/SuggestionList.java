package app.suggest;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An ordered, bounded collection of {@link Suggestion}s tagged with the query
 * name they answer. The class also offers simple matching and
 * duplicate-suppression helpers used when merging provider output.
 */
public class SuggestionList {
    /** The maximum number of items this list will retain. */
    static int MAX_SIZE = 20;

    private String name;

    /** The ordered contents of this list. */
    Vector items;

    /**
     * Creates an empty list with the given query name and unspecified initial
     * capacity.
     */
    public SuggestionList(String name) {
        // A size of 0 selects the default Vector capacity in the constructor below.
        this(name, 0);
    }
    
    /**
     * Creates an empty list with the given query name and the requested
     * initial capacity. Requests above {@code MAX_SIZE} are clamped down to
     * that bound.
     */
    public SuggestionList(String name, int size) {
        super();
        // Only the initial capacity is clamped; addSuggestion and insertSorted enforce the
        // MAX_SIZE bound on the contents.
        if (size > MAX_SIZE) {
            size = MAX_SIZE;
        } 
        this.name = name;
        items = size == 0 ? new Vector(): new Vector(size);
    }
    
    /** Returns the suggestion at the given index without removing it. */
    public Suggestion getSuggestion(int i) {
        return (Suggestion) items.elementAt(i);
    }
    
    /** Returns the underlying {@link Vector} of suggestions (mutable). */
    public Vector getItems() {
        return items;
    }
    
    /**
     * Appends the given suggestion to the end of the list, ignoring it if
     * the list is already at {@code MAX_SIZE}. Does not check for duplicates;
     * callers wanting duplicate-suppression should use
     * {@link #insertSorted(Suggestion)} instead.
     */
    public void addSuggestion(Suggestion s) {
        // Items beyond MAX_SIZE are dropped silently; callers get no signal that the item was not
        // stored.
        if (items.size() < MAX_SIZE) {
            items.addElement(s);
        }
    }
    
    /**
     * Replaces the contents with only those suggestions for which
     * {@link app.suggest.Suggestion#matches(String)} returns true.
     */
    public void retainMatching(String query) {
        Vector retained = new Vector();
        for (int i = 0; i < items.size(); i++) {
            Suggestion s = (Suggestion) items.elementAt(i);
            if (s.matches(query)) {
                retained.addElement(s);
            }
        }
        // The vector is replaced, not edited, so a Vector obtained earlier from getItems keeps the
        // old contents.
        this.items = retained;
    }
    
    /**
     * Inserts every suggestion from the supplied vector one by one, each
     * time running {@link #insertSorted(Suggestion)}.
     *
     * @param suggestions suggestions to insert (in order)
     */
    public void addAll(Vector suggestions) {
        Enumeration e = suggestions.elements();
        while (e.hasMoreElements()) {
            insertSorted((Suggestion) e.nextElement());
        }
    }
    
    /**
     * Returns the query name.
     * @return String
     */
    public String getName() {
        return name;
    }
    
    
    /**
     * Removes every suggestion from the given provider. The rest keep their relative order in a
     * new vector.
     */
    public void removeByProviderId(int providerId) {
        Vector retained = new Vector();
        for (int i = 0; i < items.size(); i++) {
            Suggestion s = (Suggestion) items.elementAt(i);
            if (s.getProviderId() != providerId) {
                retained.addElement(s);
            } 
        }
        items = retained;
    }
    
    /**
     * Inserts a suggestion in order of its rankings. The suggestion is dropped
     * if a duplicate precedes its position; duplicates after it are removed,
     * and the list is trimmed to {@code MAX_SIZE}.
     * @param suggestion the suggestion that is inserted in order
     */
    public void insertSorted(Suggestion suggestion) {
        // Comparison is strict, so a new item goes after existing items of equal ranking. For
        // example, inserting ranking 100 into [0, 100, 150] places it at index 2.
        boolean isInserted = false;
        int i = 0;
        while (i < this.items.size()) {
            Suggestion item = (Suggestion) items.elementAt(i);
            if (!isInserted && suggestion.getRanking() < item.getRanking()) {
                items.insertElementAt(suggestion, i);
                isInserted = true;
                // Skips the newly inserted element so it is not compared with itself as a
                // duplicate.
                i++;
            } else if (suggestion.isDuplicate(item)) {
                if (!isInserted) {                
                    return;
                }
                // i is not advanced because the removal shifts the next element into slot i.
                items.removeElement(item);
             } else {
                i++;
            } 
        }
        if (!isInserted) {
            // No lower-ranked slot or duplicate was found. addSuggestion appends the item, or
            // drops it when the list is full.
            addSuggestion(suggestion);
        }
        while (items.size() > MAX_SIZE) {
            items.removeElementAt(items.size() - 1);
        }
    }
    
    /**
     * Sets the query name.
     * @param name The name to set
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     *
     * @return a copy of this list sharing the same suggestions
     */
    @Override
    public SuggestionList clone() {
        // The list is shallow: both lists hold the same Suggestion objects, but adding or removing
        // in one does not affect the other.
        SuggestionList clone = new SuggestionList(name, items.size());
        for (int i = 0; i < items.size(); i++) {
            clone.items.addElement(items.elementAt(i));
        }
        return clone;
    }
    
    /**
     * Render print-friendly representation of the list.
     *
     * @return human readable listing
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        Enumeration e = items.elements();
        while (e.hasMoreElements()) {
            Suggestion item = (Suggestion) e.nextElement();
            sb.append(item.toString() + "; ");
        }
        return sb.append("]").toString();
    }
}
