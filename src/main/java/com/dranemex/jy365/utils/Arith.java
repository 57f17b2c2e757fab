/*
 * Adds, subtracts and multiplies doubles through BigDecimal.valueOf, which starts from each
 * double's shortest decimal text, so add(0.1, 0.2) returns 0.3 instead of 0.30000000000000004.
 */
package com.dranemex.jy365.utils;

import java.math.BigDecimal;

/**
 * 精确的加减乘
 */
public class Arith {

	public static double add(double v1, double v2) {
		return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
	}

	public static double sub(double v1, double v2) {
		return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
	}

	public static double mul(double v1, double v2) {
		return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
	}
}
