/*
 * Declares an abstract Collection type with no members; KindedFunction compares arguments against
 * an instance of it by identity.
 */
package collections;

import java.util.Collection;

public abstract class CollectionBase implements Collection {
}
