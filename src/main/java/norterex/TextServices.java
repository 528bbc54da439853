package norterex;

import org.eclipse.swt.widgets.Display;

/** The text settings of the program, from which TextComponentsHook serves text components. */
interface TextServices {
	TextSettings getTextSettings();

	/** The program's display, whose colours are used where a component gives none. */
	Display getDisplay();

	State getState();

	TextDefaults getDefaults();

	interface TextSettings extends StyleSet, FontSet {
		Theme getTheme();

		int getFontSize();
	}

	/** The settings as they are now, handed to each TextComponentListener. */
	interface State {
	}
}
