// Stand-in for the SDK's MidletView key mapping: Android key codes pass through unchanged.
package javax.microedition.lcdui;

public class MidletView {
	public static int getCanvasKey(int keyCode) {
		return keyCode;
	}
}
