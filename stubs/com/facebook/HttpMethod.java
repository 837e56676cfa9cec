// Stand-in for the Facebook SDK's HttpMethod: only the method that the app uses.
package com.facebook;

public enum HttpMethod {
    GET
}
