package norterex;

import java.io.File;
import java.util.Map;

/**
 * What one git invocation gets from its repository: extra environment (e.g. askpass), "-c"
 * overrides, cancellation and the result report.
 */
public interface GitSession {
    CancelCheck filter(CancelCheck cancelCheck);

    boolean isCancelled();

    void setStatus(ExecutionStatus status);

    void applyEnvironment(Map env);

    void collectConfigOverrides(Map overrides);

    interface Factory {
        GitSession getSession(File workingDirectory, boolean shared, String sessionToken);
    }
}
