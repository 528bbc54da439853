package norterex;

/** What of a repository a refresh reads again: the working tree status (DEFAULT), local or remote refs. */
public enum RefreshScope {
	DEFAULT, LOCAL, REMOTE
}
