package norterex;

/**
 * Applied to a broadcaster in either direction, e.g. to attach its listeners and detach them again.
 */
public interface Transformation
{
	void forward(EventListener2 target);

	void backward(EventListener2 target);
}
