// Stand-in for the MIDP lcdui Command class (only has to compile).
package javax.microedition.lcdui;

public class Command {
}
