/*
 * Stand-in for the ad SDK, which this build can't have: it shows no ads and sends nothing.
 */
package com.ads.sdk.model;

public class AdError {
}
