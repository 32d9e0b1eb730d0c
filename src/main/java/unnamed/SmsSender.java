/*
 * Sends one text message through the platform SMS API. send stores the address and content, hands
 * them to trySend and turns a false result into an exception.
 */
package unnamed;

import com.samsung.util.SM;
import com.samsung.util.SMS;

// Class for sending messages
public final class SmsSender {
    private String address;
    private String content;
    private int sentCount;

    SmsSender() {
        super();
    }

    // send SMS
    public final String send(String address, String content) throws Exception {
        boolean sent = false;
        try {
            this.content = content;
            this.address = address;
            // On success the sent counter grows and the empty string is returned; callers can
            // detect failure only through the thrown exception.
            if (sent = trySend(this.address, this.content)) {
                sentCount++;
                return "";
            }
            // Fail when the message could not be sent
            else {
                throw new Exception();
            }
        } finally {
        }
    }

    // Send SMS
    private static boolean trySend(String address, String content) {
        try {
            SM sm = new SM();
            sm.setDestAddress(address);
            sm.setData(content);
            SMS.send(sm);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from building or sending the message is printed and reported as false
            // instead of being rethrown.
            return false;
        }
    }
}
