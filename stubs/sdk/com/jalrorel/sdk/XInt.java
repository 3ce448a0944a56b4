// Stand-in for the SDK's XInt: a plain int holder.
package com.jalrorel.sdk;

import java.io.IOException;

public class XInt {
	private int value;

	public XInt(int value) {
		this.value = value;
	}

	public int get() {
		return value;
	}

	public void set(int value) {
		this.value = value;
	}

	public void readFrom(DataInputStreamEx in) throws IOException {
		value = in.readInt();
	}

	public void writeTo(DataOutputStreamEx out) throws IOException {
		out.writeInt(value);
	}

	// count holders, each starting at value
	public static XInt[] createArray(int count, int value) {
		XInt[] array = new XInt[count];
		for (int i = 0; i < count; i++) {
			array[i] = new XInt(value);
		}
		return array;
	}
}
