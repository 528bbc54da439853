package norterex;

import java.util.function.Function;

/**
 * Maps an item to its text.
 */
public enum ItemMapper implements Function {
	INSTANCE;

	@Override
	public Object apply(Object item) {
		return String.valueOf(item);
	}
}
