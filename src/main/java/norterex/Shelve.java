package norterex;

/** A Mercurial shelve, known by its name. */
public final class Shelve {
	private final String name;

	public Shelve(String name) {
		this.name = name;
	}

	/** The shelve's description; its name is what hg knows it by. */
	public Shelve getDescriptor() {
		return this;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
