// Stand-in for the ad SDK (an ad service is not rebuilt here): an ad the listeners are told about.
package com.facebook.ads;

public interface Ad {
}
