package norterex;

import java.util.Comparator;

/**
 * Orders tree nodes by their texts.
 */
abstract class NodeComparator implements Comparator<String> {
}
