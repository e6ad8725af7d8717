// Stand-in for the Facebook Audience Network SDK (not available here): an ad, as the listener sees it.
package com.facebook.ads;

public interface Ad {
}
