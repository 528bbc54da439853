/*
 * Warns that Git's gc.autoDetach setting runs garbage collection in the background, and offers to
 * turn it off. Clicking "disable" writes gc.autoDetach=false into the user-level Git config and
 * then removes the notice with true. If loading or saving that config throws, the error is logged
 * and the notice stays. Any other token removes the notice with true at once, and dismiss removes
 * it with false.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.jetbrains.annotations.NotNull;

class BackgroundGcNotice extends ProblemHandle {
  /*private*/ final SettingsContext config;
  /*private*/ final Logger2 log;
  /*private*/ final ProblemRemover action;

  /*private*/ final NorteRexMain owner;

  BackgroundGcNotice(NorteRexMain owner, String name, String identifier, String reason, ProblemSeverity severity, LevelProvider levelProvider, boolean requeueable, SettingsContext config, Logger2 log, ProblemRemover action) {
    super(name, identifier, reason, severity, levelProvider, requeueable);
    this.owner = owner;
    this.config = config;
    this.log = log;
    this.action = action;
  }

  @Override
  public void buildText(@NotNull com.miratra.common.gui.TextSink problemTextSink) {
    problemTextSink.append("Git's garbage collection is (by default) configured to run in background (gc.autoDetach) in your .gitconfig. This configuration is appropriate for command line client, but may cause troubles in combinations with GUI clients, like NorteRex.");

    problemTextSink.append("\n\n");

    problemTextSink.appendLink("Disable Background GC", "disable");
    problemTextSink.append("   ");
    problemTextSink.appendLink("Don't warn again", "dontShowAgain");
  }

  @Override
  public void onLinkClicked(@NotNull String clickToken) {
    if ("disable".equals(clickToken)) {
      try {
        // The user config file is resolved through the file system that GitExecutor detects for
        // the Git executable named in the tool settings.
        final FileBasedConfig userConfig = JGitRepository.loadUserConfig(GitExecutor.detectFileSystem(this.config.getToolSettings().getGitSettings().getExecutable()));
        // A null subsection writes the key directly into the [gc] section.
        userConfig.setString("gc", null, "autoDetach", "false");
        userConfig.save();
      } catch (IOException ex) {
        this.log.warn("error loading user config", ex);
        return;
      }
      catch (ConfigInvalidException ex) {
        this.log.warn("error loading user config", ex);
        return;
      }
    }

    // Every click except a failed disable removes the notice with true, including "dontShowAgain" and unknown tokens.
    this.action.remove(this, true);
  }

  @Override
  public void dismiss(@NotNull ProblemRegistry taskVisitor) {
    taskVisitor.remove(this, false);
  }

}
