package norterex;

/**
 * What a startup request opens: a project window, a Log window or a Blame window.
 */
public enum StartupTarget {
	project, log, blame
}
