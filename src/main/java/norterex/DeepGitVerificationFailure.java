/*
 * Task step that reports a DeepGit check failure: it builds a GitException titled with the owner's
 * settings parent name, saying the checked executable path is not an executable file, and shows
 * it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class DeepGitVerificationFailure implements TaskStep
{
  final ExecutablesCheck owner;

  DeepGitVerificationFailure( ExecutablesCheck owner )
  {
    this.owner = owner;
  }

  @Override
  public void runInEdt(@NotNull final ProgressMonitor progressMonitor)
  {
    final GitException gitException = new GitException(
      owner.settings.parent.getName(),
      "Failed to verify the DeepGit executable.",
      owner.executable.getAbsolutePath() + " does not seem to be an executable file." );

    Errors.show(gitException, progressMonitor );
  }
}
