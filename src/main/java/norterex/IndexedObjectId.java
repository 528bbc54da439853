/*
 * Pairs a commit id with an integer index and passes the object id source on to the base class.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Object id with an index. */
public class IndexedObjectId extends ObjectIdBase {

  private final Commit objectId;

  private final int index;

  public IndexedObjectId(final @NotNull ObjectIdSource inputStream, Commit objectId, int index) {
    // The source goes only to the base constructor; this class keeps just the commit and the
    // index.
    super(inputStream);
    this.objectId = objectId;
    this.index = index;
  }

  public Commit getObjectId() {
    return objectId;
  }

  public int getIndex() {
    return index;
  }

}
