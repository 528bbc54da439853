package norterex;

public class CancelledException extends GitException2 {
	public CancelledException() {
		super("Cancelled");
	}

	public CancelledException(Throwable cause) {
		super(cause);
	}
}
