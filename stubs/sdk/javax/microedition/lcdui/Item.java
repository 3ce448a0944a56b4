// Stand-in for the SDK's lcdui Item holder of the DEX CRC check: the check always refuses.
package javax.microedition.lcdui;

public class Item {
	public static final class dTextBox {
		// computes nothing
		public static boolean dfnc_calcDEX_CRC(Object o) {
			return false;
		}
	}
}
