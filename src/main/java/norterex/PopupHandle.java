package norterex;

/** Something shown over a control, such as a tooltip, that an action closes before it works. */
public interface PopupHandle {
	void close();
}
