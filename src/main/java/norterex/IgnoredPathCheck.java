/*
 * Extends another condition so that a path also counts as ignored whenever the ignore rules give
 * it a label.
 */
package norterex;

class IgnoredPathCheck implements Condition {

  private final Condition delegate;
  private final PathLabelProvider ignoreRules;
  private final RepoPath path;

  IgnoredPathCheck(final Condition delegate, final PathLabelProvider ignoreRules, final RepoPath path) {
    this.delegate = delegate;
    this.ignoreRules = ignoreRules;
    this.path = path;
  }

  @Override
  public boolean isIgnored() {
    // The delegate is asked first, and the label lookup runs only when the delegate reports not
    // ignored.
    return delegate.isIgnored() || ignoreRules.label(path) != null;
  }

}
