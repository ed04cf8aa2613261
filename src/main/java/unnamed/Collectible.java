/*
 * Declares one accessor that returns an implementor's boxed Integer collection id.
 */
package unnamed;

public interface Collectible {
    Integer getCollectionId();
}
