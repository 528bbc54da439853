/*
 * Text column showing the extension of each entry's summary name, as FileNames.getExtension
 * derives it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ExtensionColumnText extends TextColumn<LogEntry>
{
  final CommitFilesView owner;

  ExtensionColumnText(CommitFilesView view, String label)
  {
    super(label);

    this.owner = view;
  }

  @Override
  public String getText(@NotNull LogEntry entry)
  {
    return FileNames.getExtension(entry.getSummary().getName());
  }
}
