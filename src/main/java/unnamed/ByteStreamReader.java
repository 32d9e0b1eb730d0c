/*
 * DataInputStream that reads either from a byte array, wrapped in a ByteArrayInputStream, or from
 * any given input stream.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

/**
 * 从字节数组或输入流读取数据的DataInputStream。
 */
public final class ByteStreamReader extends DataInputStream {

	public ByteStreamReader(byte[] sb) {
		super(new ByteArrayInputStream(sb));
	}

	public ByteStreamReader(InputStream t) {
		super(t);
	}
}
