package unnamed;

/**
 * Receives messages and events.
 */
public interface MessageListener
{
	public void onMessage(Object message);

	public void onEvent(int id, Object event);
}
