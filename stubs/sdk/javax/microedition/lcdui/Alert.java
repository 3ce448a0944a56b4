// Stand-in for the MIDP lcdui Alert class: only its dismiss command.
package javax.microedition.lcdui;

public class Alert {
	public static final Command DISMISS_COMMAND = new Command();
}
