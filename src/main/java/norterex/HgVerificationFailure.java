/*
 * Task step that reports a failed Hg check as a GitException titled with the check's settings
 * parent name, carrying the load error's message and its detail converted to text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class HgVerificationFailure implements TaskStep
{
  final ExecutablesCheck hgSetup;
  final LoadException error;

  HgVerificationFailure( ExecutablesCheck hgSetup, final LoadException error )
  {
    this.hgSetup = hgSetup;
    this.error = error;
  }

  @Override
  public void runInEdt(@NotNull final ProgressMonitor progressMonitor)
  {
    String message = error.getMessage();
    // A load error without a message still gets a readable heading from this fixed text.
    if ( message == null )
      message = "Failed to verify the Hg executable.";

    final GitException gitException = new GitException(
      hgSetup.settings.parent.getName(),
      message,
      StringUtils.toText( error.getDetail() ) );

    Errors.show( gitException, progressMonitor );
  }
}
