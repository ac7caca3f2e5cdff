/*
 * Declares an outer class and an empty nested static class, neither with any members.
 */
package com.galvevio.anycheckclient.beans;

public class AdviceResultInf {
	
	public static class AdviceResult {
		
	}
}
