package norterex;

public interface PushResultListener {
}
