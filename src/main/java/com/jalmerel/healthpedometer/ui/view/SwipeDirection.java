/*
 * Two swipe directions, left and right, carrying no extra data.
 */
package com.jalmerel.healthpedometer.ui.view;

enum SwipeDirection
{
	LEFT, RIGHT;
}
