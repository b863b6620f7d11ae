// Stand-in for AppLovin MAX (not served here): the parameters MAX hands an adapter.
package com.applovin.mediation.adapter.parameters;

public interface MaxAdapterResponseParameters {
    String getThirdPartyAdPlacementId();
}
