/*
 * Cubic ease-out from 0 toward c over duration d; for example, t = d/2 gives c·(1 − 0.125) =
 * 0.875c.
 */
package com.mivorio.dev205137.app331619;

public final class Easing {
	public static float easeOutCubic(float t, float c, float d) {
		return c * ((t = t / d - 1) * t * t + 1) + 0f;
	}
}
