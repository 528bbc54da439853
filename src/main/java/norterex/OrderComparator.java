/*
 * Orders plan nodes by their visit number, so the planner's ready queue releases them in the order
 * they were visited.
 */
package norterex;

import java.util.Comparator;

class OrderComparator implements Comparator {
    public static final OrderComparator INSTANCE = new OrderComparator();

    private OrderComparator() {
    }

    public int compareOrder(PlanNode first, PlanNode second) {
        return Objects2.compareInts(first.order, second.order);
    }

    @Override // java.util.Comparator
    public int compare(Object o1, Object o2) {
        return compareOrder((PlanNode) o1, (PlanNode) o2);
    }
}
