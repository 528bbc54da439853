package norterex;

/** Asked before diff lines are applied to one side; runs the apply when it is confirmed. */
public interface ApplyConfirmation {
	void confirm(boolean toRight, Runnable apply);
}
