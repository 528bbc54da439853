/*
 * A JGit file system that reports no execute support and case-insensitive paths: every boolean
 * query returns false, and newInstance, discoverGitExe and runInShell return null.
 */
package norterex;

import java.io.File;

import org.eclipse.jgit.util.FS;

final class NoExecFileSystem extends FS
{
  @Override
  public boolean supportsExecute()
  {
    return false;
  }

  public boolean isCaseSensitive()
  {
    return false;
  }

  public boolean canExecute(File file)
  {
    return false;
  }

  public boolean setExecute(File file, boolean b)
  {
    return false;
  }

  public boolean retryFailedLockFileCommit()
  {
    return false;
  }

  public FS newInstance()
  {
    return null;
  }

  protected File discoverGitExe()
  {
    return null;
  }

  public ProcessBuilder runInShell(String s, String[] strings)
  {
    return null;
  }
}
