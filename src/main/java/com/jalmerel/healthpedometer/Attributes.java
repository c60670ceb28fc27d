/*
 * Declares an empty final class with no fields or methods.
 */
package com.jalmerel.healthpedometer;

public final class Attributes {
}
