// Stand-in for the MIDP lcdui Displayable class (only has to compile).
package javax.microedition.lcdui;

public class Displayable {
}
