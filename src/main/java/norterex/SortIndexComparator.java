/*
 * Orders nodes by the index that TopologicalSort assigns from input position, so the ready set
 * yields the earliest input node first.
 */
package norterex;

import java.util.Comparator;

final class SortIndexComparator implements Comparator {
    public int compareSortNodes(SortNodeHolder first, SortNodeHolder second) {
        return Objects2.compareInts(first.getSortNode().index, second.getSortNode().index);
    }

    @Override // java.util.Comparator
    public int compare(Object o1, Object o2) {
        return compareSortNodes((SortNodeHolder) o1, (SortNodeHolder) o2);
    }
}
