package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Is told the result of a push. Implementations override onResult or onPushResult.
 */
public interface PushResultListener {

	default void onResult(@NotNull PushResult result) {
		onPushResult(result);
	}

	default void onPushResult(@NotNull PushResult result) {
		onResult(result);
	}
}
