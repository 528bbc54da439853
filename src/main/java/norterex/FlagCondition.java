/*
 * Adapts a cancel check into a condition that is enabled exactly while the check reports
 * cancellation.
 */
package norterex;

public final class FlagCondition implements Condition {
  private final CancelCheck flag;

  public FlagCondition(final CancelCheck flag) {
    this.flag = flag;
  }

  @Override
  public boolean isEnabled() {
    return this.flag.isCancelled();
  }
}
