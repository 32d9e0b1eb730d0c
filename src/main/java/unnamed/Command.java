package unnamed;

/**
 * SMS-sender base: one send per call to the given address; on failure the sender throws.
 */
public abstract class Command {

	/**
	 * Package-private, so only senders in this package can extend it.
	 */
	Command() {
	}

	public abstract String send(String address, String text) throws Exception;
}
