// Stand-in for xUtils 2.x RequestParams: only used as a parameter type; carries nothing.
package com.lidroid.xutils.http;

public class RequestParams {
}
