package com.jalmerel.healthpedometer.ui.view;

import android.view.animation.Interpolator;

/**
 * An interpolator where the rate of change follows a power function (input^0.45).
 */
public class GammaInterpolator implements Interpolator {
    private float lastValue;
    final BaseCircleProgressView progressView;
    
    public GammaInterpolator(BaseCircleProgressView progressView) 
    {
    	this.progressView = progressView;
        
    }

    @Override
    public float getInterpolation(float input) {
        // An exponent below 1 rises fast and then slows: input 0.5 gives about 0.73, while 0 and 1
        // map to themselves.
        lastValue = (float)Math.pow(input, 0.45);
        return lastValue;
    }
    
    
}
