/*
 * Read-only view of a response: status code, headers and raw body bytes.
 */
package com.dorrotix.news.plane;

import java.util.Map;

/**
* 接口响应
*/
public interface IApResponse {
     int getStatusCode();
     Map<String, String> getHeader();
     byte[] getBody();
}
