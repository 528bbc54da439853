/*
 * Orders a list of nodes so each one comes before its successors, taking edges from a
 * SuccessorLookup and ignoring any edge that leaves the list. Ready nodes are chosen by input
 * position, so the result stays as close to input order as the edges allow. State lives in each
 * node's SortNode, which every run resets and then consumes as it goes.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

class TopologicalSort {
    public static List sortTopologically(List nodes, SuccessorLookup dag) {
        int index = 0;
        Set members = new HashSet();
        for (SortNodeHolder node : (List<SortNodeHolder>) nodes) {
            // A duplicate node fails the check; each node's index records its input position.
            Assertions.check(members.add(node));
            SortNode data = node.getSortNode();
            data.successors.clear();
            data.predecessors.clear();
            int i = index;
            index++;
            data.index = i;
        }
        for (SortNodeHolder node2 : (List<SortNodeHolder>) nodes) {
            SortNode data2 = node2.getSortNode();
            for (SortNodeHolder successor : dag.getSuccessors(node2)) {
                if (members.contains(successor)) {
                    SortNode data3 = successor.getSortNode();
                    data2.successors.add(successor);
                    // A successor reported twice for the same node fails this check.
                    Assertions.check(!data3.predecessors.contains(node2));
                    data3.predecessors.add(node2);
                }
            }
        }
        // Example: for input [A, B, C] with edges A→C and B→C, A and B start ready. A is taken
        // while C still waits on B. B is taken, C becomes ready, and the result is [A, B, C].
        Set ready = new TreeSet(new SortIndexComparator());
        for (SortNodeHolder node3 : (List<SortNodeHolder>) nodes) {
            if (node3.getSortNode().predecessors.isEmpty()) {
                ready.add(node3);
            }
        }
        List result = new ArrayList();
        while (!ready.isEmpty()) {
            Iterator it = ready.iterator();
            SortNodeHolder source = (SortNodeHolder) it.next();
            it.remove();
            result.add(source);
            for (SortNodeHolder successor2 : new ArrayList<SortNodeHolder>(source.getSortNode().successors)) {
                source.getSortNode().successors.remove(successor2);
                successor2.getSortNode().predecessors.remove(source);
                if (successor2.getSortNode().predecessors.isEmpty()) {
                    ready.add(successor2);
                }
            }
        }
        // Nodes on a cycle never lose all their predecessors, so they are left out of the result
        // and this check fails.
        Assertions.check(result.size() == nodes.size());
        return result;
    }
}
