/*
 * Size choices for createHeadUrl; HeadOrgSize returns the URL unchanged.
 */
package com.jalmerel.base;

public enum HeadSize {
	HeadOrgSize, HeadMaxSize, HeadMedSize, HeadMinSize
}
