// Stand-in for Play services' ApiException: the error a failed sign-in task holds.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
