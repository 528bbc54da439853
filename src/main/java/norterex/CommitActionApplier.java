/*
 * Handles a commit action by asking the commit service to prepare the row's repository in the
 * given context and handing the result to the sink.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CommitActionApplier implements CommitActionHandler {
  private final CommitService service;

  public CommitActionApplier(CommitService service) {
    this.service = service;
  }

  public void applyTo(@NotNull CommitItem commit, String value, @NotNull EdtContext context, @NotNull ResultSink sink) {
    sink.accept(service.prepare(commit.getRepository(), context));
  }

  @Override
  public void apply(@NotNull CommitRow commit, String value, @NotNull EdtContext context, @NotNull ResultSink sink) {
    // The cast means only CommitItem rows can be passed; any other CommitRow throws
    // ClassCastException.
    applyTo((CommitItem)commit, value, context, sink);
  }
}
