package norterex;

/**
 * One proposal of a text completion.
 */
final class Completion {
	private final String text;

	Completion(String text) {
		this.text = text;
	}

	String getText() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}
}
