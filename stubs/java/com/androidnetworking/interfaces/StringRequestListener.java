// Stand-in for Fast Android Networking's com.androidnetworking.interfaces.StringRequestListener
// (library served by no registry): receives a request's reply body, or its error, on the main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface StringRequestListener {
    void onResponse(String response);

    void onError(ANError anError);
}
