/*
 * Describes one change: the repository it lives in, its path or revision, and how to resolve its
 * two sides within a request.
 */
package norterex;

public abstract interface ChangeSource
{
  public abstract ContentKey getRepository();

  public abstract RepoPath getRevision();

  public abstract ChangeInputs resolve(GraphRequest request);
}
