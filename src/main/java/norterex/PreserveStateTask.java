/*
 * Reloads the changes panel, keeping its state, when files change in the repository of the item it
 * shows. register attaches a new instance to the broadcaster. filesChanged calls the inherited
 * schedule(), and execute performs the PRESERVE reload. The other listener methods only check
 * their arguments.
 */
package norterex;

final class PreserveStateTask extends DelayedTask implements RepositoryListener {
  private final ChangesPanel state;

  public static void register(final ChangesPanel state, final EventBroadcaster api) {
    api.addListener(new PreserveStateTask(state));
  }

  private PreserveStateTask(final ChangesPanel state) {
    super(100, true, state);
    this.state = state;
  }

  @Override
  protected void execute() {
    state.reload(ReloadMode.PRESERVE);
  }

  @Override
  public void repositoryOpened(final RepositoryHandle handle) {
    if (handle == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
  }

  public void validate(final RepositoryEvent handle) {
    if (handle == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
  }

  @Override
  public void filesChanged(final ChangeEvent result) {
    if (result == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    // The item is cast to DetailedItemInfo, so another item type throws ClassCastException; with
    // no item there is nothing to reload.
    final DetailedItemInfo refItem = (DetailedItemInfo)state.getItem();
    if (refItem == null) {
      return;
    }

    // Reload once a change touches the repository of the shown item
    final RepoNode refItemPath = refItem.getRepositoryPath();
    // Only modified entries count, matched by root directory; the first match schedules once and
    // ends the scan.
    for (final ChangeEntry entry : result.getEntries()) {
      if (entry.isModified() && refItemPath.getRoot().equals(entry.getLocation().getRootDirectory())) {
        schedule();
        return;
      }
    }
  }

  @Override
  public void repositoryStateChanged(final RepositoryHandle source, final RepositoryState expected) {
    if (source == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (expected == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
  }

  @Override
  public void refreshed(final RefreshEvent applied) {
    if (applied == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // The cast throws ClassCastException for a RefreshEvent that is not a RepositoryEvent.
    validate((RepositoryEvent)applied);
  }
}
