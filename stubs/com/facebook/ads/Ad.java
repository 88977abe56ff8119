// Stand-in for Facebook Audience Network, which can't be had here: an ad the listeners are told about.
package com.facebook.ads;

public interface Ad {
}
