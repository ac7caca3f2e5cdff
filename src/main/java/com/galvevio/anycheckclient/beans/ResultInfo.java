/*
 * Declares an empty class with no fields or methods.
 */
package com.galvevio.anycheckclient.beans;

public class ResultInfo {

}
