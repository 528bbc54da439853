package norterex;

import java.io.File;

public class Repository implements RepositoryEvent {
	protected Repository(File file, Repository2 repository, Environment environment, boolean scanIntoSubmodules) {
	}
}
