/*
 * Callback that receives a finished request's response as JSON text.
 */
package com.ss.web.utils;

public interface WebServiceListener {
    public void onActionComplete(String results);
}
