/*
 * Shows a notice that offers to turn on background fetching. buildText writes two paragraphs and
 * then two links whose tokens, "enable" and "dontShowAgain", come back to onLinkClicked. Clicking
 * any link removes the notice through the listener with true, and "enable" first switches the
 * setting on. dismiss removes it through the registry with false instead.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BackgroundFetchNotice extends ProblemHandle {
  /*private*/ final GeneralPreferences settings;
  /*private*/ final ProblemRemover listener;

  /*private*/ final NorteRexMain owner;

  BackgroundFetchNotice(NorteRexMain owner, String requestId, String handleId, String name, ProblemSeverity severity, LevelProvider levelProvider, boolean isRetryable, GeneralPreferences settings, ProblemRemover listener) {
    // The first six arguments go to ProblemHandle unchanged, in the same order.
    super(requestId, handleId, name, severity, levelProvider, isRetryable);
    this.owner = owner;
    this.settings = settings;
    this.listener = listener;
  }

  @Override
  public void buildText(@NotNull com.miratra.common.gui.TextSink problemTextSink) {
    problemTextSink.append("When background fetching the currently open repository(s), the Journal will give you a great overview of what's happening in your current branch.");

    problemTextSink.append("\n\n");

    problemTextSink.append("Background fetching will only happen when NorteRex is idle, so you won't be disturbed.");

    problemTextSink.append("\n\n");

    problemTextSink.appendLink("Enable", "enable");
    problemTextSink.append("   ");
    problemTextSink.appendLink("Don't show again", "dontShowAgain");
  }

  @Override
  public void onLinkClicked(@NotNull String clickToken) {
    // Only "enable" changes preferences; "dontShowAgain" and any other token fall straight through
    // to the removal.
    if ("enable".equals(clickToken)) {
      this.settings.setBackgroundFetchEnabled(true);
    }

    this.listener.remove(this, true);
  }

  @Override
  public void dismiss(@NotNull ProblemRegistry taskVisitor) {
    taskVisitor.remove(this, false);
  }

}
