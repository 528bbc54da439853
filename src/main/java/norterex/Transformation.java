package norterex;

/**
 * Applied to a broadcaster in either direction, e.g. to attach its listeners and detach them again.
 */
public interface Transformation
{
	void forward(BroadcastListener target);

	void backward(BroadcastListener target);
}
