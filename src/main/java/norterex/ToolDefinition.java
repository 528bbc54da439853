package norterex;

import java.util.List;

/**
 * An external tool from the preferences: its command line (with ${...} variables) and where it is
 * offered. A null ref scope offers a ref tool in both the commit and the ref menu.
 */
public final class ToolDefinition implements ToolItem {
	private final String name;
	private final String description;
	private final String command;
	private final List<String> arguments;
	private final boolean forCommits;
	private final boolean forRefs;
	private final Boolean refScope;

	public ToolDefinition(String name, String description, String command, List<String> arguments, boolean forCommits, boolean forRefs, Boolean refScope) {
		this.name = name;
		this.description = description;
		this.command = command;
		this.arguments = arguments;
		this.forCommits = forCommits;
		this.forRefs = forRefs;
		this.refScope = refScope;
	}

	public String getName() {
		return name;
	}

	@Override
	public String getTitle() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getCommand() {
		return command;
	}

	public List<String> getArguments() {
		return arguments;
	}

	public boolean isForCommits() {
		return forCommits;
	}

	public boolean isForRefs() {
		return forRefs;
	}

	public Boolean getRefScope() {
		return refScope;
	}
}
