// Stand-in for AppLovin MAX (not served here): the ad format the adapter names.
package com.applovin.mediation;

public class MaxAdFormat {
    public static final MaxAdFormat NATIVE = new MaxAdFormat();
}
