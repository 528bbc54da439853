package norterex;

public interface OperationFactory2 {
}
