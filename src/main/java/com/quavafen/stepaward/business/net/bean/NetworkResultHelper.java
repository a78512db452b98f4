/*
 * Callback pair for one request. BaseNetModel reads T from the subclass by reflection, so the
 * anonymous or direct subclass must name T.
 */
package com.quavafen.stepaward.business.net.bean;

import com.quavafen.stepaward.business.net.CommonServerError;

/**
 * Answer of a request, on the main thread. The type argument of the subclass is the type that the
 * answer's "data" is parsed into.
 */
public abstract class NetworkResultHelper<T> {

    public abstract void onSuccess(T data);

    public abstract void onFail(CommonServerError error);
}
