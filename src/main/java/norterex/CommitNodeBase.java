package norterex;

import java.util.List;

public abstract class CommitNodeBase extends NodeBuilderBase {
  /**
   * Lets builder subclasses set entries, since LogCommitNode.setEntries is package-private.
   */
  protected final void assignEntries(LogCommitNode node, List entries) {
    node.setEntries(entries);
  }
}
