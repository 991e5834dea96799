/*
 * Ties one Request to its ResponseHandler and the Response, and turns the outcome into handler
 * callbacks. Each callback passes the request's topic. setResponse must run before onSuccess or
 * onFailure, or those calls report onError with a plain Exception instead.
 */
package com.oplus.uclouddata;

public final class Call {
    private final Request request;
    private final ResponseHandler responseHandler;

    /**
     * Null until setResponse is called.
     */
    private Response response;

    public Call(Request request, ResponseHandler responseHandler) {
        this.request = request;
        this.responseHandler = responseHandler;
    }

    public final Request getRequest() {
        return request;
    }

    public final Response getResponse() {
        return response;
    }

    public final ResponseHandler getResponseHandler() {
        return responseHandler;
    }

    public final void onError(Exception exception) {
        responseHandler.onError(request.getTopic(), request, exception);
    }

    public final void onFailure() {
        // With no response stored, the call falls back to onError, so the handler never receives a
        // null Response here.
        if (this.response != null) {
            this.responseHandler.onFailure(this.request.getTopic(), this.request, this.response);
        } else {
            this.responseHandler.onError(this.request.getTopic(), this.request, new Exception());
        }
    }

    public final void onSuccess() {
        if (this.response != null) {
            this.responseHandler.onSuccess(this.request.getTopic(), this.request, this.response);
        } else {
            this.responseHandler.onError(this.request.getTopic(), this.request, new Exception());
        }
    }

    public final void setResponse(Response response) {
        this.response = response;
    }
}
