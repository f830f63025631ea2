// Stand-in for the Facebook SDK's GraphResponse: handed to GraphRequest's callback, carries nothing.
package com.facebook;

public class GraphResponse {
}
