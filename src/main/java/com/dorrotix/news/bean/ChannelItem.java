/*
 * An empty class; it declares no fields or methods.
 */
package com.dorrotix.news.bean;

public class ChannelItem {
}
