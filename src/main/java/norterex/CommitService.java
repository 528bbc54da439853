package norterex;

/** Prepares the work of a commit action for a repository. */
interface CommitService {
	Object prepare(Repository repository, EdtContext context);
}
