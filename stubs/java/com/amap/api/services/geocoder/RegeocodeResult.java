/*
 * Stand-in for the AMap search SDK's RegeocodeResult (vendor SDK, not served). The app only names
 * the type in its listener and never asks for a reverse geocode, so it carries nothing.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
