/*
 * Common Serializable base for the domain classes, so each of them can be passed as a serialized
 * object.
 */
package com.jalmerel.healthpedometer.domain;

import java.io.Serializable;

public class BaseDomain implements Serializable {

	private static final long serialVersionUID = -4428584375985646357L;

}
