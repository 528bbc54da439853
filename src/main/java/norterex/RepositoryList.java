package norterex;

import java.util.List;

/**
 * The repositories currently open.
 */
public interface RepositoryList {
	List getRepositories();
}
