/*
 * Holds a key, description and title; identity comes from the key alone, and the title is the text
 * form.
 */
package unnamed;

public class KeyedItem {

    private String key;
    private String description;
    private String title;

    public KeyedItem() {
    }

    public KeyedItem(String key, String description, String title) {
        this.key = key;
        this.description = description;
        this.title = title;
    }

    public final String getKey() {
        return key;
    }

    public final String getDescription() {
        return description;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * Items with equal keys are equal even if their titles or descriptions differ, and instanceof
     * lets subclass instances match.
     */
    public final boolean equals(Object o) {
        if (o == null || !(o instanceof KeyedItem))
            return false;
        final KeyedItem other = (KeyedItem) o;
        return key.equals(other.key);
    }

    /**
     * The hash code of the key, so that equal items hash alike.
     */
    public final int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    /**
     * Returns the title, which may be null.
     */
    public final String toString() {
        return title;
    }
}
