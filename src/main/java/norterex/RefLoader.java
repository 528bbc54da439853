/*
 * Opens a repository session in getRepo and wraps that session's repository and config lookup in a
 * GitRepo. setRepo closes the session. getRepo must be called before setRepo, because setRepo
 * reads the session field. The repository handed back must be the session's own, which an
 * assertion checks.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RefLoader implements RepoProvider {
    
    private GraphRequest session;
    private final RepositorySessionFactory refSource;
    private final ContentKey refKey;

    public RefLoader(@NotNull ContentKey refKey, @NotNull RepositorySessionFactory refSource) {
        this.refSource = refSource;
        this.refKey = refKey;
    }

    @Override
    @NotNull
    public GitRepo getRepo() {
        RepositorySessionFactory source = refSource;
        // ExtendedSource sources are opened through their two-argument open, all others through
        // the plain open.
        if (source instanceof ExtendedSource) {
            ExtendedSource extendedSource = (ExtendedSource) source;
            session = extendedSource.open(refKey, 1);
        } else {
            session = source.open(refKey);
        }
        
        GitRepo repo = new GitRepo(session.getRepository(), session.getConfigLookup());
        return repo;
    }

    @Override
    public void setRepo(@NotNull JGitRepository repository) {
        Assertions.assertTrue(repository == session.getRepository());
        session.close();
    }

}
