/*
 * Three process-wide static values, each starting at zero and writable from anywhere.
 */
package com.artifex.mupdfdemo;

public class Variable{
	public static float penscaleBodyFile=0;
	public static int pdfType = 0;

	public static float penscaleForm=0;
}
