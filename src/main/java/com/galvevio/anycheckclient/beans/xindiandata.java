/*
 * Holds an ecgValues list of Integers, which stays null until assigned.
 */
package com.galvevio.anycheckclient.beans;

import java.util.ArrayList;

public class xindiandata {
	public ArrayList<Integer> ecgValues;
	
	public ArrayList<Integer> getEcgValues() {
		return ecgValues;
	}
}
