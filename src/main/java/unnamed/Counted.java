/*
 * Lets an object report an integer count through one method.
 */
package unnamed;

public interface Counted {
    int count();
}
