package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.util.FS;

import lombok.SneakyThrows;

public final class ConfigCache implements GitConfigLookup {
    private final Map booleanCache;
    private final Map enumCache;
    private final ExecutorProvider environment;

    public ConfigCache(ExecutorProvider environment) {
        if (environment == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.booleanCache = new HashMap();
        this.enumCache = new HashMap();
        this.environment = environment;
    }

    @Override // norterex.GitConfigLookup
    @SneakyThrows
    public boolean getBooleanConfig(Repository repository, String groupName, String propertyName, boolean defaultValue) {
        if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (groupName == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (propertyName == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        Assertions.check(!groupName.contains("\u0000"));
        Assertions.check(!propertyName.contains("\u0000"));
        try {
            String tag = groupName + "\u0000" + propertyName + "\u0000" + defaultValue;
            Boolean Value = (Boolean) this.booleanCache.get(tag);
            if (Value == null) {
                GitExecutor executor = this.environment.getExecutor();
                if (executor == null) {
                    throw new OperationException("No Git-executable configured.");
                }
                Config config = JGitRepository.readConfig(null, executor.getFileSystem());
                Value = Boolean.valueOf(config.getBoolean(groupName, propertyName, defaultValue));
                this.booleanCache.put(tag, Value);
            }
            return JGitRepository.forRepository(repository).getBoolean(groupName, null, propertyName, Value.booleanValue());
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    @Override // norterex.GitConfigLookup
    @SneakyThrows
    public Enum getEnumConfig(Repository repository, String groupName, String propertyName, Enum defaultValue) {
        if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (groupName == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (propertyName == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        Assertions.check(!groupName.contains("\u0000"));
        Assertions.check(!propertyName.contains("\u0000"));
        try {
            String tag = groupName + "\u0000" + propertyName;
            Enum Value = (Enum) this.enumCache.get(tag);
            if (Value == null) {
                GitExecutor executor = this.environment.getExecutor();
                if (executor == null) {
                    throw new OperationException("No Git-executable configured.");
                }
                Config config = JGitRepository.readConfig(null, executor.getFileSystem());
                Value = config.getEnum(groupName, null, propertyName, defaultValue);
                this.enumCache.put(tag, Value);
            }
            return JGitRepository.forRepository(repository).getEnum(groupName, null, propertyName, Value);
        } catch (IllegalArgumentException e2) {
            return defaultValue;
        }
    }

    @Override // norterex.GitConfigLookup
    public FS getFileSystem() {
        return this.environment.getExecutor().getFileSystem();
    }
}
