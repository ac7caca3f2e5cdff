/*
 * One measurement, with body values as strings and user id, age, gender, height and unit as ints
 * that default to 0.
 */
package com.galvevio.anycheckclient.beans;

public class MeasuredData {
	public int userID;
	public String weight;
	public String water;
	public String muscle;
	public String fat;
	public String bone;
	public String calories;
	public String BMI;
	public int age;
	public int gender;
	public int height;
	public int unit;
	public String date;
}
