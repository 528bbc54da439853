/*
 * Simplest holder of a commit id: it stores the id given at construction and returns it unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Base class with an object id.
 */
class ObjectIdHolder implements HasObjectId {

  @NotNull
  private final Commit objectId;

  public ObjectIdHolder(@NotNull Commit objectId) {
    this.objectId = objectId;
  }

  @NotNull
  @Override
  public Commit getObjectId() {
    return objectId;
  }
}
