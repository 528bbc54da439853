package norterex;

/** Hands out an object when it is needed (e.g. the current Git executable). */
public interface ObjectFactory {
	Object createObject();
}
