/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.dorrotix.news.utils;

public class AddColiection {
}
