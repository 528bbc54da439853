package norterex;

import java.util.Set;

/** The files selected for an index operation and the repository they belong to. */
public interface SelectionModel {
	Set getCachedFiles();

	RepoTarget getTarget();
}
