/*
 * Base for a diff panel that turns a selected item into a ChangeDiffLoader and reloads its diff
 * viewer whenever dependency changes are reported. Subclasses map each item to a ChangeSource
 * through createSource. This class combines that source with the repository session factory, the
 * document loader and the diff options. The repository and loader arrive later through initialize,
 * which must run before createDiffLoader is used. Until then both fields are null, and the
 * ChangeDiffLoader constructor rejects a null repository or loader.
 */
package norterex;

import java.util.Set;

public abstract class AbstractChangesModel extends AbstractDiffPanel implements DependencyListener
{
  private final DiffOptions options;
  /**
   * Null until initialize sets it, together with loader.
   */
  private RepositorySessionFactory repository;
  private DocumentLoader loader;

  protected AbstractChangesModel(PanelHost parentLayout, ActionRegistry stagingManager, DiffOptions options) {
    super("Changes", parentLayout, stagingManager);
    if (parentLayout == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    if (stagingManager == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    if (options == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
    }
    this.options = options;
  }

  @Override
  public final void changed(Set changes)
  {
    if (changes == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }

    getDiffViewer().reload();
  }

  @Override
  protected final DiffLoader createDiffLoader(Object item) {
    if (item == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }

    // The subclass decides how the item maps to a repository, a revision and left and right
    // contents.
    ChangeSource changeSource = createSource(item);
    DiffLoader diffLoader = new ChangeDiffLoader(changeSource, this.repository, this.loader, this.options);
    if (diffLoader == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[] { "norterex/AbstractChangesModel", "createDiffLoader" }));
    return diffLoader;
  }

  protected abstract ChangeSource createSource(Object item);

  /**
   * Null arguments are rejected before the assertions run, so a failed call leaves both fields
   * unset and a later valid call can still succeed.
   */
  public final void initialize(RepositorySessionFactory repository, DocumentLoader loader)
  {
    if (repository == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    if (loader == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));

    // may only be initialized once
    Assertions.check(this.repository == null);
    Assertions.check(this.loader == null);

    this.repository = repository;
    this.loader = loader;
  }
}
