/*
 * Easing functions for animations, following the standard Penner form: t is elapsed time, b the
 * start value, c the total change, d the duration. Each returns b at t=0 and b+c at t=d, and only
 * the curve shape differs.
 */
package com.torsalia.develop.utils;

/** 
 * 动画工具类
 */
public class CubicAndSine{
	/**
	 * @param t current time(经过的时间)
	 * @param b start value（初始值）       
	 * @param c end value (值的总改变量)
	 * @param d duration(持续的时间)
	 */
	
	public static float sineEaseIn(float t, float b, float c, float d)  
	{  
	    return -c * (float)Math.cos(t / d * (Math.PI / 2)) + c + b;  
	}  
	public static float sineEaseOut(float t, float b, float c, float d)  
	{  
	    return c * (float)Math.sin(t / d * (Math.PI / 2)) + b;  
	}  
	public static float sineEaseInOut(float t, float b, float c, float d)  
	{  
	    return -c / 2 * ((float)Math.cos(Math.PI * t / d) - 1) + b;  
	}  
	public static float cubicEaseIn(float t, float b, float c, float d)  
	{  
	    // t is rescaled to the fraction t/d. With b=0, c=100 and t=d/2, the result is 100·0.125 =
	    // 12.5.
	    return c * (t /= d) * t * t + b;  
	}  
	public static float cubicEaseOut(float t, float b, float c, float d)  
	{  
	    return c * ((t = t / d - 1) * t * t + 1) + b;  
	}  
	
	public static float cubicEaseInOut(float t, float b, float c, float d)  
	{  
	    // t becomes elapsed time in half-durations, so values below 1 fall in the first half. At
	    // t=d/2, t becomes 1, the second branch gives ((1−2)³+2)·50 = 50, the midpoint.
	    if ((t /= d / 2) < 1) {  
	    	return c / 2 * t * t * t + b;  
		} else {  
			return c / 2 * ((t -= 2) * t * t + 2) + b;  
		} 
	}
}
