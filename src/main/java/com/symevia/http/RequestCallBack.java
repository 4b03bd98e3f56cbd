/*
 * Receives a request's result: response text on success, otherwise a bare failure.
 */
package com.symevia.http;

public interface RequestCallBack {
    void onSuccess(String responseMessage);

    void onFailure();
}
