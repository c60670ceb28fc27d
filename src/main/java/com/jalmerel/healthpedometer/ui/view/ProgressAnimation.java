/*
 * Animates a progress view from one integer value to another by setting the target's progress on
 * each frame.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ProgressAnimation extends Animation
{
	int fromProgress;
    int toProgress;
    int progressDelta;
	final BaseCircleProgressView progressView;	
    BaseCircleProgressView progressTarget;
    
	protected ProgressAnimation(BaseCircleProgressView progressView, BaseCircleProgressView progressTarget, 
									int fromProgress, int toProgress) {
		super();
		this.progressView = progressView;
		this.progressTarget = progressTarget;
		this.fromProgress = fromProgress;
		this.toProgress = toProgress;
		// Computed once; negative when counting down.
		progressDelta = toProgress - fromProgress;
	}
    
    protected void applyTransformation(float interpolatedTime, Transformation t) 
    {
    	// The product is truncated toward zero: from 20 to 80, time 0.5 gives 50 and time 0.99
    	// gives 79; from 80 to 20, time 0.99 gives 21; time 1.0 lands exactly on toProgress.
    	int p = fromProgress + (int)(progressDelta*interpolatedTime) ;
        // Progress is written to progressTarget, not to progressView.
        progressTarget.setProgress(p);
    }
    
	//from ANimation (super)
	@Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) 
	{  
        super.initialize(width, height, parentWidth, parentHeight);  
    } 
}
