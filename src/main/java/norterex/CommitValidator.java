package norterex;

import java.util.List;

/** Checks that every selected commit satisfies a filter. */
final class CommitValidator {
	static void validate(List nodes, Filter<Object> filter) throws ValidationException {
		for (Object node : nodes) {
			if (!filter.isSatisfiedBy(node)) {
				throw new ValidationException("At least one of the selected entries is not a commit that can be picked.");
			}
		}
	}
}
