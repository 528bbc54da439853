package norterex;

/**
 * Has no members; only its type or identity can carry meaning.
 */
class Marker {
	private final boolean checked;

	Marker(boolean checked) {
		this.checked = checked;
	}

	/** A checked marker is painted filled. */
	boolean isChecked() {
		return checked;
	}
}
