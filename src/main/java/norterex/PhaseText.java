package norterex;

/** Labels of the phase items. */
final class PhaseText {
	static String phaseOperationLabel() {
		return "Set Phase to Draft";
	}
}
