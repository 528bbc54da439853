package norterex;

import org.eclipse.jgit.lib.ObjectId;

/**
 * Supplies the object id of something stored in a repository.
 */
public interface ObjectIdSource {
	ObjectId getObjectId();
}
