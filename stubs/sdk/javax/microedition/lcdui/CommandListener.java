// Stand-in for the MIDP lcdui CommandListener interface (only has to compile).
package javax.microedition.lcdui;

public interface CommandListener {
	void commandAction(Command c, Displayable d);
}
