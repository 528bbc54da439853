package norterex;

/** Receives what an operation produced, e.g. the paths a file action processed. */
public interface ResultSink {
	void accept(Object result);
}
