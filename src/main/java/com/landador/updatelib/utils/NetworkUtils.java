/*
 * Declares an empty utility class with no fields or methods.
 */
package com.landador.updatelib.utils;

public class NetworkUtils {
}
