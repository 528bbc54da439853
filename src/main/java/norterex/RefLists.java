/*
 * Builds three row selections once from a refs source and hands them out singly, or as a
 * fixed-size list in the order local, remote, tags.
 */
package norterex;

import java.util.Arrays;
import java.util.List;

final class RefLists {
  private final RowSelection localRefs;
  private final RowSelection remoteRefs;
  private final RowSelection tagRefs;

  public RefLists(RefsSource data, GraphCache callbacks) {
    this.localRefs = data.getLocalRefs();
    this.remoteRefs = BranchSelection.create(data, callbacks);
    this.tagRefs = UniqueRefSelection.create(data, callbacks);
  }

  public List getAll() {
    return Arrays.asList(this.localRefs, this.remoteRefs, this.tagRefs);
  }

  public RowSelection getLocal() {
    return this.localRefs;
  }

  public RowSelection getRemote() {
    return this.remoteRefs;
  }

  public RowSelection getTags() {
    return this.tagRefs;
  }

  public String getLabelFor(RowSelection group) {
    // The group is unwrapped first so the label follows its root type; any root that is neither a
    // UniqueRefSelection nor a BranchSelection gets the generic refs label.
    Object root = RefGroupUtil.unwrap(group);
    if (root instanceof UniqueRefSelection) {
      return RefLabels.uniqueRefsLabel();
    } else {
      return root instanceof BranchSelection ? RefLabels.branchesLabel() : RefLabels.refsLabel();
    }
  }
}
