/*
 * Each time it runs, it reads the tips.txt resource next to this class as UTF-8 lines and shows
 * one of them in a message dialog. A missing or unreadable resource shows a notice instead.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Help > Tip of the Day: the tips of the program's tips.txt (one a line), a new one each time.
 */
final class TipOfTheDayAction extends ActionBase {
	/**
	 * The count starts at the number of whole days since the epoch and is shared by all instances,
	 * and each tip shown moves it on by one.
	 */
	private static int next = (int)(System.currentTimeMillis() / 86400000L);

	private final EdtContext edtContext;

	TipOfTheDayAction(@NotNull EdtContext edtContext) {
		super(Images.withEllipsis("Tip of the Day"));
		this.edtContext = edtContext;
	}

	@Override
	protected void perform() {
		final List<String> tips;
		try (InputStream in = TipOfTheDayAction.class.getResourceAsStream("tips.txt")) {
			if (in == null)
				throw new IOException("tips.txt not found");
			tips = new String(in.readAllBytes(), StandardCharsets.UTF_8).lines().toList();
		}
		catch (IOException exc) {
			Dialogs.showMessage("Tip of the Day", "No tips are installed.", exc.toString(), true, edtContext.getShell());
			return;
		}
		// floorMod keeps the index within the list. With 5 tips and a start of 19000, the tips
		// shown are 0, then 1, then 2.
		Dialogs.showMessage("Tip of the Day", tips.get(Math.floorMod(next++, tips.size())), null, true, edtContext.getShell());
	}
}
