package norterex;

/** What the setup wizard does for the licence type chosen on the InstallPage. */
public interface InstallOptions {
	/** Continues as an evaluation. */
	void evaluate();

	/** Continues to entering the licence the user has. */
	void enterLicense();
}
