package norterex;

/**
 * getRepo returns a GitRepo, while setRepo takes a JGitRepository.
 */
public interface RepoProvider {
    GitRepo getRepo();

    void setRepo(JGitRepository repo);
}
