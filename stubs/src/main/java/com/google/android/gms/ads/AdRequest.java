// Stand-in for the ad service's request, which is not rebuilt here: built with the user's
// location, which nothing here uses since no ads are shown.
package com.google.android.gms.ads;

import android.location.Location;

public class AdRequest {

    public static class Builder {

        public Builder setLocation(Location location) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
