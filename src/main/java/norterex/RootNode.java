/*
 * Root of a detail node tree that shows nothing itself: no icon, tooltip, label or details, and
 * "<root>" as its text. It carries a CachedFileEntry and a synchronized set of entries.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.miratra.q.gui.NodeIcon;
import com.miratra.q.gui.StyledTextBuilder;

class RootNode implements DetailNode {
  private CachedFileEntry entry;
  /**
   * Created in the initializer, so every constructor gets its own set; iterating it needs a
   * synchronized block on the set.
   */
  private final Set cache = Collections.synchronizedSet(new HashSet());

  private RootNode() {}

  /** The root of a local file cache: its root entry and the entries scanned below it. */
  RootNode(final CachedFileEntry entry) {
    this.entry = entry;
  }

  CachedFileEntry getEntry() {
    return entry;
  }

  /**
   * Returns the live set, not a copy, so callers change it directly.
   */
  Set getCache() {
    return cache;
  }

  @Override
  public NodeIcon getIcon() {
    return null;
  }

  @Override
  public void appendLabel(final DetailHost host, final StyledTextBuilder builder, final DetailOptions settings) {
    if (host == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (builder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
  }

  @Override
  public void appendDetails(final DetailHost host, final StyledTextBuilder builder, final DetailOptions settings) {
    if (host == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (builder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
  }

  @Override
  public String getTooltip() {
    return null;
  }

  @Override
  public String toString() {
    return "<root>";
  }

  /**
   * The owner is ignored and entry stays null, so getEntry returns null for nodes built this way.
   */
  RootNode(final DetailNodes owner) {
    this();
  }
}
