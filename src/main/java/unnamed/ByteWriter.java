/*
 * Buffers DataOutputStream writes in memory; toBytes returns a byte array of everything written so
 * far.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class ByteWriter extends DataOutputStream {
	
	public ByteWriter () {
		super (new ByteArrayOutputStream());
	}
	
	public final byte[] toBytes () {
		return ((ByteArrayOutputStream)out).toByteArray();
	}

	
}
