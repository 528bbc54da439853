package norterex;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the objects stored for the entries of a repository (HEAD tree, index, working tree).
 */
public interface ObjectDatabase {
  boolean contains(@Nullable RepoPath entry, @NotNull FileVersion objectId);

  @NotNull
  ObjectType getType(@Nullable RepoPath entry, @NotNull FileVersion objectId) throws OperationException;

  @NotNull
  InputStream open(@Nullable RepoPath entry, @NotNull FileVersion objectId) throws OperationException;
}
