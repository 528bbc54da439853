/*
 * Builds change sets from the held config model and EDT context; both create methods ignore their
 * key and value arguments and delegate to model.build(context).
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ChangeSetFactory implements ChangeSetCreator {
  private final ConfigModel model;
  private final EdtContext context;

  public ChangeSetFactory(ConfigModel model, EdtContext context)
  {
    this.model = model;
    this.context = context;
  }

  @Override
  public ChangeSet create(@NotNull ContentKey key) {
    return model.build(context);
  }

  @Override
  public ChangeSet createAt(ContentKey contentKey, int value) {
    return model.build(context);
  }
}
