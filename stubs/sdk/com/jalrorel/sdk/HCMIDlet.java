// Stand-in for the SDK's HCMIDlet base class (only has to compile).
package com.jalrorel.sdk;

import javax.microedition.midlet.MIDlet;

public abstract class HCMIDlet extends MIDlet {
	protected void forceRedraw() {}

	protected void setMe() {}
}
