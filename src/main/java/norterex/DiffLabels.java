package norterex;

/** The titles, tooltips and help texts of a diff viewer's sides; the alternate ones may be null. */
public interface DiffLabels {
	String getTitle();

	String getSubtitle();

	String getTooltip();

	String getHelpText();

	String getAltTitle();

	String getAltSubtitle();

	String getAltTooltip();

	String getAltHelpText();
}
