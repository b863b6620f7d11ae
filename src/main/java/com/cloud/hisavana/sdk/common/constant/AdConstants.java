/*
 * Holds the currency code text "USD" as the nested constant AdConstants.Currency.USD.
 */
package com.cloud.hisavana.sdk.common.constant;

public class AdConstants {
    public static class Currency {
        public static final String USD = "USD";
    }
}
