package norterex;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/** Debug: writes the window's state, as the dumper describes it, to the log. */
final class DebugDumpStateAction extends ActionBase {
	private final Supplier<String> stateDumper;

	DebugDumpStateAction(@NotNull Supplier<String> stateDumper) {
		super("Dump State");
		this.stateDumper = stateDumper;
	}

	@Override
	protected void perform() {
		LoggerFactory.get("norterex.debug").info("state:\n" + stateDumper.get());
	}
}
