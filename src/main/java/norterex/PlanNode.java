/*
 * Commit node that carries the planner's bookkeeping: parents not yet visited, visited nodes
 * waiting on it, kept children, its first parent, a placement flag and its visit number.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.lib.ObjectId;

public class PlanNode extends SimplifiedCommit {
    final List ancestors;
    final Set dependents;
    final List children;
    ParsedCommit firstParent;
    boolean placed;
    int order;

    public PlanNode(ObjectId id) {
        super(id);
        this.ancestors = new ArrayList();
        this.dependents = new HashSet();
        this.children = new ArrayList();
    }
}
