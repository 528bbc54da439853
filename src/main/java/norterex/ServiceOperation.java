package norterex;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Access to one hosting service's API for an account.
 */
public interface ServiceOperation {
	String getHost();

	/** The repositories the account may clone. */
	List listRepositories(@NotNull RemoteConfig account, @NotNull String password) throws IOException;
}
