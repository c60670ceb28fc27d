/*
 * Finds framework-owned action bar views and the status bar height by looking up platform resource
 * names in the "android" package at run time instead of through compiled R constants.
 */
package com.bratemex.android.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

public class ActionBarUtils {
	/**
	 * 获取actionBar
	 */
	public static View findActionBarContainer(Activity activity){
		  Resources res = activity.getResources();  
	      // getIdentifier resolves the id by name each call, so the same lookup serves any
	      // Activity.
	      int actionId = res.getIdentifier("action_bar_container", "id", "android");   
	      return activity.findViewById(actionId);
	}
	
	
	public static View findSplitActionBar(Activity activity){
		  Resources res = activity.getResources();  
	      int actionId = res.getIdentifier("split_action_bar", "id", "android");   
	      return activity.findViewById(actionId);
		} 
  
	public static float getStatusBarHeight(Activity activity) {  
		  
	     Resources res = activity.getResources();  
	     int statusBarHeightId = res.getIdentifier("status_bar_height", "dimen", "android");   
	     // getDimension returns the size already converted to pixels, as a float.
	     float statusBarHeight = res.getDimension(statusBarHeightId);    
	      
	     return statusBarHeight;  
	}
}
