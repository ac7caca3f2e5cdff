/*
 * Response envelope whose data is a list of AdviceResultInf.AdviceResult entries, beside a code,
 * flag and message.
 */
package com.galvevio.anycheckclient.beans;

import java.util.List;

public class FatAdviceResult {
	public String code;
	public boolean result;
	public String msg;
	public List<AdviceResultInf.AdviceResult> data;
}
