// Stand-in for Facebook Audience Network's Ad (not served by any registry here): the common type
// of ads handed to listeners.
package com.facebook.ads;

public interface Ad {
}
