package com.dorrotix.news.plane;

import java.util.Map;

/**
* 接口响应
*/
public interface IApResponse {
     /**
      * The body is raw bytes, so callers choose the charset.
      */
     int getStatusCode();
     Map<String, String> getHeader();
     byte[] getBody();
}
