package norterex;

/** How a refresh treats the entries it finds unchanged: DEFAULT keeps them, FULL rescans them. */
public enum RefreshModes {
	DEFAULT, FULL
}
