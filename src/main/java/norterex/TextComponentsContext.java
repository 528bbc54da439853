package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** What text components (editors, commit message fields) read their look and settings from. */
interface TextComponentsContext {
	GitSettings getSettings();

	StyleSet getStyles();

	FontSet getFonts();

	TextColors getColors(Display display);

	/** The listener hears of every change of the text settings. */
	void addListener(TextComponentListener listener);

	void removeListener(TextComponentListener listener);

	Theme getTheme();

	int getFontSize();

	@NotNull TextDefaults getDefaults();
}
