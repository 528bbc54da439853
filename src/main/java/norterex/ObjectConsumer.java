package norterex;

/** Receives an object, e.g. a menu builder to add items to. */
interface ObjectConsumer {
	void consume(Object object);
}
