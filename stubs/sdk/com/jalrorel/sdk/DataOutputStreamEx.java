// Stand-in for the SDK's DataOutputStreamEx: DataOutputStream plus writeXUTF.
package com.jalrorel.sdk;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DataOutputStreamEx extends DataOutputStream {
	public DataOutputStreamEx(OutputStream out) {
		super(out);
	}

	// a presence flag, then the string; read back by DataInputStreamEx.readXUTF
	public void writeXUTF(String s) throws IOException {
		writeBoolean(s != null);
		if (s != null) {
			writeUTF(s);
		}
	}
}
