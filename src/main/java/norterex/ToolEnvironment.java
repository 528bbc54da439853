package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the variables for external tools from the current Git and Hg settings
 * and the NorteRex installation directory.
 */
public class ToolEnvironment implements ToolEnvironmentSource
{
  private static final ToolVariable gitExecutableKey = new ToolVariable( "git", "Git Executable" );
  private static final ToolVariable gitDirKey = new ToolVariable( "gitDir", "Git Installation" );
  private static final ToolVariable hgExecutableKey = new ToolVariable( "hg", "Hg Executable" );
  private static final ToolVariable hgDirKey = new ToolVariable( "hgDir", "Hg Installation" );
  private static final ToolVariable norteRexDirKey = new ToolVariable("norteRexDir", "NorteRex Installation");

  private final Settings3 context;
  private final AppLocations repository;

  public ToolEnvironment(@NotNull final Settings3 context,
                         @NotNull final AppLocations repository )
  {
    this.context = context;
    this.repository = repository;
  }

  @NotNull
  @Override
  public Map buildEnvironment()
  {
    final HashMap<String,String> environment = new HashMap<String, String>();
    // Git and Hg are optional. A null executable leaves out both of its keys.
    putToolPaths( context.gitSettings().executable(), gitExecutableKey, gitDirKey, environment );
    putToolPaths( context.hgSettings().executable(), hgExecutableKey, hgDirKey, environment );

    final File norteRexDir = repository.installDir();
    // Uses the default directory when no install directory is known, so norteRexDir is always
    // present.
    environment.put( norteRexDirKey.getKey(), (norteRexDir != null ? norteRexDir : repository.defaultDir()).getAbsolutePath() );

    return environment;
  }

  @NotNull
  @Override
  public Collection keys()
  {
    // Returns a new list on every call, with all five keys, including ones that buildEnvironment
    // may leave out.
    final List keys = new ArrayList();
    keys.add( gitExecutableKey );
    keys.add( gitDirKey );
    keys.add( hgExecutableKey );
    keys.add( hgDirKey );
    keys.add( norteRexDirKey );
    return keys;
  }

  /**
   * Returns the Git path prefix and the directory of the Hg executable,
   * joined in the PATH environment variable format.
   */
  @Override
  public String getSearchPath()
  {
    final StringBuilder searchPath = new StringBuilder();
    final String gitPathPrefix = GitExecutor.buildPathPrefix( context.gitSettings().executable() );
    if ( gitPathPrefix != null )
      searchPath.append( gitPathPrefix );

    final File hgExecutable = context.hgSettings().executable();
    if ( hgExecutable != null )
    {
      final File hgDir = hgExecutable.getParentFile();
      if ( hgDir != null )
      {
        // The separator goes only between entries. For example, Hg at /usr/local/bin/hg with no
        // Git prefix gives just "/usr/local/bin".
        if ( searchPath.length() > 0 )
          searchPath.append( File.pathSeparator );
        searchPath.append( hgDir.getAbsolutePath() );
      }
    }

    return searchPath.toString();
  }

  // Stores the executable and, if present, the directory two levels above it.
  private void putToolPaths( final File executable, final ToolVariable executableKey, final ToolVariable dirKey, final Map environment )
  {
    if ( executable == null )
      return;

    environment.put( executableKey.getKey(), executable.getAbsolutePath() );

    final File executableDir = executable.getParentFile();
    if ( executableDir == null )
      return;
    // For example, /usr/local/git/bin/git gives the directory /usr/local/git. A bare relative name
    // like "git" has no parent, so only its executable key is stored.
    final File installDir = executableDir.getParentFile();
    if ( installDir == null )
      return;
    environment.put( dirKey.getKey(), installDir.getAbsolutePath() );
  }
}
