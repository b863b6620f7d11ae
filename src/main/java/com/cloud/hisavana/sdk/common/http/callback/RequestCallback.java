/*
 * Base class for request answers. AdServerRequest calls the public onSuccess, which passes
 * straight to the protected onRequestSuccess; errors go to onRequestError.
 */
package com.cloud.hisavana.sdk.common.http.callback;

import com.cloud.hisavana.sdk.common.constant.TaErrorCode;

public abstract class RequestCallback {
    protected abstract void onRequestSuccess(int requestId, Object response);

    public abstract void onRequestError(TaErrorCode adError);

    /** The entry AdServerRequest calls with a parsed reply. */
    public void onSuccess(int requestId, Object response) {
        onRequestSuccess(requestId, response);
    }
}
