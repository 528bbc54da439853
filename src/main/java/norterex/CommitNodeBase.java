package norterex;

import java.util.List;

public abstract class CommitNodeBase extends NodeBuilderBase {
  /**
   * Lets builder subclasses set entries, since CommitNode2.setEntries is package-private.
   */
  protected final void assignEntries(CommitNode2 node, List entries) {
    node.setEntries(entries);
  }
}
