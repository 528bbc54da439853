/*
 * A notice for a non-commercial license that states when this version stops working and offers a
 * download link. The date comes from AppInfo2.getExpiryDate(true). The "download" link opens the
 * download address through Dispatcher.
 */
package norterex;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

class LicenseExpiryNotice extends ProblemHandle {
  final /*private*/ AppInfo2 info;

  /*private*/ final NorteRexMain owner;

  LicenseExpiryNotice(NorteRexMain owner, String name, String identifier, String reason, ProblemSeverity severity, LevelProvider levelProvider, boolean requeueable, AppInfo2 appInfo) {
    super(name, identifier, reason, severity, levelProvider, requeueable);
    this.owner = owner;
    this.info = appInfo;
  }

  @Override
  public void buildText(@NotNull com.miratra.common.gui.TextSink problemTextSink) {
    problemTextSink.append("Otherwise for your ");
    problemTextSink.appendStrong("Non-Commercial License");
    problemTextSink.append(" this ");
    problemTextSink.append(AppInfo.getProductName());
    problemTextSink.append(" version will stop working on ");
    // The pattern "MMMM d" with Locale.US gives the full English month name followed by the day,
    // with no year and no leading zero.
    problemTextSink.appendHighlighted(new SimpleDateFormat("MMMM d", Locale.US).format(this.info.getExpiryDate(true)));
    problemTextSink.append(".");

    problemTextSink.appendLineBreaks(2);

    problemTextSink.appendLink("Download New Version", "download");
  }

  @Override
  public void onLinkClicked(@NotNull String clickToken) {
    // Other tokens are ignored, and clicking the link does not remove the notice.
    if ("download".equals(clickToken)) {
      Dispatcher.open(this.info.getDownloadUrl());
    }
  }

}
