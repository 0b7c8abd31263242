/*
 * Declares a type with no fields or methods of its own.
 */
package com.soltarix.mktv.api.model;

public class GeoPoint {
}
