package bralerex.learnhowtodraw.utilities;

import android.app.Application;

/**
 * Holds the click counter shared by the favourite controls; when it reaches the threshold the
 * next click loads the interstitial.
 */
public class MyApplication extends Application {

	private int clickCounter = 0;
	private int clickThreshold = 3;

	public int getClickCounter() {
		return clickCounter;
	}

	public void setClickCounter(int clickCounter) {
		this.clickCounter = clickCounter;
	}

	public int getClickThreshold() {
		return clickThreshold;
	}
}
