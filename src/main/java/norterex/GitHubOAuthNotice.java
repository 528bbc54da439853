/*
 * An informational notice telling the user that GitHub hosting now uses OAuth, and that redundant
 * credentials can be removed from Preferences. It has no links, and dismissing it removes it from
 * the registry with true.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class GitHubOAuthNotice extends ProblemHandle {
  /*private*/ final NorteRexMain owner;

  GitHubOAuthNotice(NorteRexMain owner, String id, String site, String text, ProblemSeverity severity, LevelProvider levelProvider, boolean isLocal) {
    super(id, site, text, severity, levelProvider, isLocal);
    this.owner = owner;
  }

  @Override
  public void buildText(@NotNull com.miratra.common.gui.TextSink textSink) {
    textSink.append(
      "The GitHub Hosting Provider configuration has been set to OAuth authentication. "
      + "It's recommended to get rid of redundant credentials from the Preferences, section Authentication."
    );
  }

  @Override
  public void dismiss(@NotNull ProblemRegistry taskVisitor) {
    // Unlike the fetch and GC notices, dismissal here passes true rather than false.
    taskVisitor.remove(this, true);
  }

}
