package com.pelnetia.Server;

/**
 * Receives the body of a web service reply, on the main thread.
 */
public interface Response {
    void gotoGetResponse(String response);
}
