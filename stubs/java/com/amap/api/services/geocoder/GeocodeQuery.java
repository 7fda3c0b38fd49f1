/*
 * Stand-in for the AMap search SDK's GeocodeQuery (vendor SDK, not served): the address to look up
 * and the city it lies in.
 */
package com.amap.api.services.geocoder;

public class GeocodeQuery {

    private final String locationName;
    private final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    public String getLocationName() {
        return locationName;
    }
}
