/*
 * The callbacks that Call drives. onSuccess and onFailure receive the response, onError receives
 * an exception, and each also gets the topic and request.
 */
package com.oplus.uclouddata;

public interface ResponseHandler {

    void onError(String topic, Request request, Exception exception);

    void onFailure(String topic, Request request, Response response);

    void onSuccess(String topic, Request request, Response response);
}
