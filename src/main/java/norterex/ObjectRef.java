/*
 * Wraps a commit id as a reference value that can be made from an id, parsed from a string or
 * generated at random. Equality and hashing follow the wrapped id only.
 */
package norterex;

import java.security.MessageDigest;
import java.util.Random;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reference to a Git object, identified by its id.
 */
public class ObjectRef {
  @NotNull
  private final Commit objectId;

  @NotNull
  public static ObjectRef random() {
    // Hashes random bytes of the digest's length with Git's object digest, so the result has the
    // size of a real object id.
    final MessageDigest digest = Constants.newMessageDigest();
    final Random rnd = new Random();
    final byte[] bytes = new byte[digest.getDigestLength()];
    rnd.nextBytes(bytes);

    digest.update(bytes);
    final byte[] rawBytes = digest.digest();
    return new ObjectRef(ObjectIds.fromObjectId(ObjectId.fromRaw(rawBytes)));
  }

  @NotNull
  public static ObjectRef of(@NotNull Commit objectId) {
    return new ObjectRef(objectId);
  }

  @Nullable
  public static ObjectRef parse(@NotNull String idString) {
    // An invalid string gives null rather than an exception, so callers must check the result.
    if (!ObjectIds.isValid(idString)) {
      return null;
    }
    return new ObjectRef(ObjectIds.parse(idString));
  }

  private ObjectRef(@NotNull Commit objectId) {
    this.objectId = objectId;
  }

  @Override
  public String toString() {
    return objectId.getName();
  }

  @Override
  public boolean equals(Object o) {
    // Requires the exact class, so an instance of a subclass never equals an ObjectRef.
    return o != null && o.getClass() == ObjectRef.class && objectId.equals(((ObjectRef) o).objectId);
  }

  @Override
  public int hashCode() {
    return objectId.hashCode();
  }

  @NotNull
  public String toHexString() {
    return Formatter.format(objectId);
  }

  public String getText() {
    return objectId.getName();
  }

}
