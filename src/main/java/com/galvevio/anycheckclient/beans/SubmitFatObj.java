/*
 * Submission payload with a patient id, a data code and a nested record of measurements that each
 * instance creates.
 */
package com.galvevio.anycheckclient.beans;

public class SubmitFatObj {
	public String patientId;
	public String dataCode;
	/**
	 * Starts non-null; FatdataRecord is an inner class, so it can only be built through an
	 * enclosing SubmitFatObj.
	 */
	public FatdataRecord dataRecord=new FatdataRecord();
	
	public class FatdataRecord{
		public double height;
		public double weight;
		public double bmi;
		public double fatRate;
		public double wateRate;
		public double daixie;
		public String createTime;
	}
}
