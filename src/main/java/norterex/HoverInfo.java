package norterex;

/** Information shown while the mouse rests on a control. */
public interface HoverInfo {
	void show();

	void hide();
}
