package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/**
 * An object id read from a source when asked for.
 */
public abstract class ObjectIdBase {
	private final ObjectIdSource source;

	protected ObjectIdBase(@NotNull ObjectIdSource source) {
		this.source = source;
	}

	public ObjectId getId() {
		return source.getObjectId();
	}
}
