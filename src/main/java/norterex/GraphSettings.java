/*
 * Holds graph display options and persists them through the Settings write and read pair under
 * fixed keys. Fields start at their declared defaults. read uses each current value as the
 * fallback when a key is absent, so reading into a fresh instance yields the defaults for missing
 * keys. read also accepts alternate keys for two options and clamps the two numbers, while write
 * stores only the primary keys.
 */
package norterex;

public final class GraphSettings implements Settings {
  private boolean includeTrackedBranches = true;
  private boolean groupCommitsByBranch = true;
  private boolean loadGravatars = true;
  private boolean allowCommandsOnSpecialCommits;
  private boolean showMetaRefs;
  private boolean enableHostingProvider = true;
  private boolean allowMultipleWindowsForSameLocation;
  /**
   * Maximum connector length; setFarDistance requires at least 10, and the connector length
   * actions halve or double it.
   */
  private int farDistance = 100;
  /**
   * Raised by IncreaseRectilinearityAction in steps of one; read keeps it at 0 or above.
   */
  private int columnCompactingTolerance;

  public GraphSettings() {
  }

  public boolean isIncludeTrackedBranches() {
    return this.includeTrackedBranches;
  }

  public void setIncludeTrackedBranches(boolean includeTrackedBranches) {
    this.includeTrackedBranches = includeTrackedBranches;
  }

  public boolean isGroupCommitsByBranch() {
    return this.groupCommitsByBranch;
  }

  public void setGroupCommitsByBranch(boolean groupCommitsByBranch) {
    this.groupCommitsByBranch = groupCommitsByBranch;
  }

  public boolean isLoadGravatars() {
    return this.loadGravatars;
  }

  public void setLoadGravatars(boolean loadGravatars) {
    this.loadGravatars = loadGravatars;
  }

  public boolean isAllowCommandsOnSpecialCommits() {
    return this.allowCommandsOnSpecialCommits;
  }

  public void setAllowCommandsOnSpecialCommits(boolean allowCommandsOnSpecialCommits) {
    this.allowCommandsOnSpecialCommits = allowCommandsOnSpecialCommits;
  }

  public boolean isShowMetaRefs() {
    return this.showMetaRefs;
  }

  public void setShowMetaRefs(boolean showMetaRefs) {
    this.showMetaRefs = showMetaRefs;
  }

  public boolean isEnableHostingProvider() {
    return this.enableHostingProvider;
  }

  public void setEnableHostingProvider(boolean enableHostingProvider) {
    this.enableHostingProvider = enableHostingProvider;
  }

  public boolean isAllowMultipleWindowsForSameLocation() {
    return this.allowMultipleWindowsForSameLocation;
  }

  public void setAllowMultipleWindowsForSameLocation(boolean allowMultipleWindowsForSameLocation) {
    this.allowMultipleWindowsForSameLocation = allowMultipleWindowsForSameLocation;
  }

  public int getFarDistance() {
    return this.farDistance;
  }

  public void setFarDistance(int far) {
    // Values below 10 fail the assertion instead of being clamped, unlike read, which raises them
    // to 10.
    Assertions.check(far >= 10);
    this.farDistance = far;
  }

  public int getColumnCompactingTolerance() {
    return this.columnCompactingTolerance;
  }

  public void setColumnCompactingTolerance(int columnCompactingTolerance) {
    // No range check here; a negative value is only corrected when it is read back.
    this.columnCompactingTolerance = columnCompactingTolerance;
  }

  @Override
  public void write(SettingsWriter writer) {
    if(writer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      // Only primary key names are written; the alternate names that read accepts are never
      // produced here.
      writer.putBoolean("includeTrackedBranches", this.includeTrackedBranches);
      writer.putBoolean("groupCommitsByBranch", this.groupCommitsByBranch);
      writer.putBoolean("loadGravatars", this.loadGravatars);
      writer.putBoolean("allowCommandsOnSpecialCommits", this.allowCommandsOnSpecialCommits);
      writer.putBoolean("showMetaRefs", this.showMetaRefs);
      writer.putBoolean("enableHostingProvider", this.enableHostingProvider);
      writer.putBoolean("allowMultipleWindowsForSameLocation", this.allowMultipleWindowsForSameLocation);
      writer.putInt("farDistance", this.farDistance);
      writer.putInt("columnCompactingTolerance", this.columnCompactingTolerance);
    }
  }

  @Override
  public void read(SettingsReader reader) throws SettingsException {
    if(reader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      this.includeTrackedBranches = reader.getBoolean("includeTrackedBranches", this.includeTrackedBranches);
      this.groupCommitsByBranch = reader.getBoolean("groupCommitsByBranch", this.groupCommitsByBranch);
      this.loadGravatars = reader.getBoolean("loadGravatars", this.loadGravatars);
      // When allowCommandsOnSpecialCommits is absent, the value is the negation of
      // restrictOperationsOnSpecialCommits, whose own fallback is the negated current value. With
      // neither key present and the field false, restrict defaults to true and the result stays
      // false. A stored restrict of true yields false, and a stored false yields true.
      this.allowCommandsOnSpecialCommits = reader.getBoolean("allowCommandsOnSpecialCommits", !reader.getBoolean("restrictOperationsOnSpecialCommits", !this.allowCommandsOnSpecialCommits));
      this.showMetaRefs = reader.getBoolean("showMetaRefs", this.showMetaRefs);
      // Falls back to enableGitHub, then to the current value, when enableHostingProvider is
      // missing.
      this.enableHostingProvider = reader.getBoolean("enableHostingProvider", reader.getBoolean("enableGitHub", this.enableHostingProvider));
      this.allowMultipleWindowsForSameLocation = reader.getBoolean("allowMultipleWindowsForSameLocation", this.allowMultipleWindowsForSameLocation);
      // A stored farDistance of 4 reads as 10, matching the minimum that setFarDistance enforces.
      this.farDistance = Math.max(reader.getInt("farDistance", this.farDistance), 10);
      this.columnCompactingTolerance = Math.max(reader.getInt("columnCompactingTolerance", this.columnCompactingTolerance), 0);
    }
  }
}
