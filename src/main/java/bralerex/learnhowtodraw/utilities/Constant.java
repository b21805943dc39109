/*
 * Holds shared string constants: ad placement identifiers and a test device identifier.
 */
package bralerex.learnhowtodraw.utilities;

public class Constant {

	public static final String FB_BANNER_ID = "YOUR_FB_BANNER_PLACEMENT_ID";
	public static final String FB_INTERSTITIAL_ID = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";

	public static final String TEST_DEVICE_ID = "";
}
