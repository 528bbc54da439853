package norterex;

/** A command run on a content key, with a label that can change; listeners hear of each change. */
public interface ActionModel {
	interface Listener {
		void changed(ActionModel model);
	}

	void addListener(Listener listener);

	String getLabel();

	void execute(ContentKey key);
}
