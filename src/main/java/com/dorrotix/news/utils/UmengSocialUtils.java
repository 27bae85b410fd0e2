package com.dorrotix.news.utils;

/**
 * Umeng social
 */
public class UmengSocialUtils {
}
