// Stand-in for the MIDP MIDlet base class (only has to compile).
package javax.microedition.midlet;

public abstract class MIDlet {
	protected abstract void startApp();

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);
}
