package norterex;

public interface StatusSink {
}
