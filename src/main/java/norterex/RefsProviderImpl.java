package norterex;

import java.util.Collections;
import java.util.List;

/** The provider for views without a repository of their own: no commit has extra refs. */
final class RefsProviderImpl implements RefsProvider {
	@Override
	public List listRefs(Commit commit) {
		return Collections.emptyList();
	}
}
