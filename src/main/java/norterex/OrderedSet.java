package norterex;

import java.util.LinkedHashSet;

/**
 * A set that keeps the order elements were first added in.
 */
final class OrderedSet<E> extends LinkedHashSet<E> {
}
