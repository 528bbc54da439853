package norterex;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The variables external tools see: their values, the known ToolVariables and the PATH to add.
 */
public interface ToolEnvironmentSource {
	@NotNull Map buildEnvironment();

	@NotNull Collection keys();

	String getSearchPath();
}
