/*
 * Holds the file table, tray, theme and font size preferences and stores them by key. On read, the
 * booleans and the search pattern type keep their current values when their keys are missing,
 * while the theme and the font size are reset.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class UiSettings implements Settings, FileTableOptions {

  private boolean nestInTray;
  private boolean useBackgroundColorInFileTable = true;
  private SearchPatternType fileSearchPatternType = SearchPatternType.DEFAULT;
  private String theme;
  private Integer fontSize;

  @Override
  public boolean getUseBackgroundColorInFileTable() {
    return useBackgroundColorInFileTable;
  }

  @Override
  public SearchPatternType getFileSearchPatternType() {
    return fileSearchPatternType;
  }

  public boolean getNestInTray() {
    return nestInTray;
  }

  public void setNestInTray(final boolean nest) {
    nestInTray = nest;
  }

  public void setUseBackgroundColorInFileTable(final boolean use) {
    useBackgroundColorInFileTable = use;
  }

  public void setFileSearchPatternType(final SearchPatternType type) {
    fileSearchPatternType = type;
  }

  public FontSettings getFontSettings() {
    // Returns a lambda over this object, so the font size it reports follows later readFrom calls
    // instead of being fixed when this is called.
    return () -> fontSize;
  }

  public String getTheme() {
    return theme;
  }

  public void setTheme(String theme) {
    this.theme = theme;
  }

  @Override
  public void writeTo(@NotNull final SettingsWriter writer) {
    // The tray flag is stored under "nestInTrayForRegularStartup", not under its field name;
    // readFrom uses the same key.
    writer.writeBoolean("nestInTrayForRegularStartup", nestInTray);
    writer.writeBoolean("useBackgroundColorInFileTable", useBackgroundColorInFileTable);
    SearchPatternType.write(writer, "fileSearchPatternType", fileSearchPatternType);
    writer.writeString("theme", theme);
    // The font size is written as a string, or null when unset, and readFrom reads it back as an
    // int.
    writer.writeString("fontSize", fontSize != null ? fontSize.toString() : null);
  }

  @Override
  public void readFrom(@NotNull final SettingsReader reader) throws SettingsException {
    nestInTray = reader.readBoolean("nestInTrayForRegularStartup", nestInTray);
    useBackgroundColorInFileTable = reader.readBoolean("useBackgroundColorInFileTable", useBackgroundColorInFileTable);
    fileSearchPatternType = SearchPatternType.read(reader, "fileSearchPatternType", fileSearchPatternType);
    // The theme defaults to null rather than to the current value, so an absent key clears it.
    theme = reader.readString("theme", (String) null);
    // A missing or non-positive size becomes null; for example, a stored 0 or -3 gives null, and
    // 14 gives 14.
    final int size = reader.readInt("fontSize", 0);
    fontSize = size > 0 ? size : null;
  }
}
