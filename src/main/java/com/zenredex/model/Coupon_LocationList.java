/*
 * Declares an empty model type with no fields or behaviour of its own.
 */
package com.zenredex.model;

public class Coupon_LocationList {
}
