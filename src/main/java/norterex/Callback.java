package norterex;

/** Work to run once an asynchronous step (such as storing a password) has finished. */
public interface Callback extends Runnable {
}
