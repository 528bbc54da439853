/*
 * Task step that only runs the callback held by the given ExecutablesCheck and ignores the
 * progress monitor.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ExecutableCheckRunner implements TaskStep
{
  final ExecutablesCheck check;

  ExecutableCheckRunner(ExecutablesCheck check)
  {
    this.check = check;
  }

  @Override public void runInEdt(@NotNull final ProgressMonitor progressMonitor)
  {
    check.callback.run();
  }
}
