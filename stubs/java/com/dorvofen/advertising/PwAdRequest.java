// Stand-in for the ad SDK's request: it only carries the zone id.
package com.dorvofen.advertising;

public class PwAdRequest {

    private final String mZoneId;

    PwAdRequest(String zoneId) {
        mZoneId = zoneId;
    }

    public String getZoneId() {
        return mZoneId;
    }

    public static class Builder {
        private final String mZoneId;

        Builder(String zoneId) {
            mZoneId = zoneId;
        }

        public PwAdRequest getPwAdRequest() {
            return new PwAdRequest(mZoneId);
        }
    }
}
