package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * The refspec arguments of git push.
 */
final class PushArgs {
	private PushArgs() {
	}

	/**
	 * Refspecs as PushRefSpec or text.
	 */
	static List<String> fromList(List refs) {
		final List<String> specs = new ArrayList<>();
		for (Object ref : refs) {
			specs.add(String.valueOf(ref));
		}
		return specs;
	}
}
