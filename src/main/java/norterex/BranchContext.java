package norterex;

/** What a branch options panel is shown with: the content source, its style and help text. */
public interface BranchContext {
	ExtendedSource getSource();

	int getStyle();

	String getHelpText();
}
