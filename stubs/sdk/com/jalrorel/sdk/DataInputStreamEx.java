// Stand-in for the SDK's DataInputStreamEx: DataInputStream plus readXUTF.
package com.jalrorel.sdk;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DataInputStreamEx extends DataInputStream {
	public DataInputStreamEx(InputStream in) {
		super(in);
	}

	// reads what DataOutputStreamEx.writeXUTF wrote: a presence flag, then the string
	public String readXUTF() throws IOException {
		return readBoolean() ? readUTF() : null;
	}
}
