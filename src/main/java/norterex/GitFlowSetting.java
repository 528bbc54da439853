package norterex;

/** Whether Git-Flow runs through the system's git-flow extension instead of the built-in one. */
public interface GitFlowSetting {
	boolean isUseSystemGitFlow();
}
