package norterex;

/**
 * Receives the events of the repository model.
 */
public interface ModelChangeListener {
  void onRepositoryEvent(RepositoryEvent event);

  void onModelEvent(ModelEvent event);

  void onRepositoryChanged(RepositoryEvent event, ChangeKind kind);

  void onRootEvent(RootEvent event);
}
