/*
 * Immutable bundle of a path, its label, old and new tree sources, attributes and two flags,
 * handed around as one unit.
 */
package norterex;

/**
 * Path with its label, old and new tree source, attributes and flags.
 */
class PathOperation {

  final RepoPath path;
  /**
   * Private and read only by toString, which prints the path followed by the label in parentheses.
   */
  private final Label label;
  final TreeSource oldSource;
  final TreeSource newSource;
  final AttributesNode options;
  final boolean recursive;
  final boolean force;

  PathOperation(final RepoPath path, final Label label, final TreeSource oldSource, final TreeSource newSource, final AttributesNode options, final boolean recursive, final boolean force) {
    this.path = path;
    this.label = label;
    this.oldSource = oldSource;
    this.newSource = newSource;
    this.options = options;
    this.recursive = recursive;
    this.force = force;
  }

  @Override
  public String toString() {
    return path + " (" + label + ")";
  }
}
