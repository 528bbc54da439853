package norterex;

public interface ChangeEvent {
}
