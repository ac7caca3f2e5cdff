/*
 * Serializable data holder for one ECG measurement entry. The outer object carries the check time,
 * a view count and a remark, and owns one GetData with the raw readings. GetData in turn owns one
 * FormatData with display-ready values. Both nested classes are inner (non-static), so each
 * instance is tied to the object that created it, and Java serialization writes that enclosing
 * object along with it. The nested objects are created with their fields, so the chain is non-null
 * after construction unless a setter stores null.
 */
package com.galvevio.anycheckclient.beans;

import java.io.Serializable;

public class Xindiandao12listbean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**心电检测时间*/
	public String createTime;
	/**心电检测查看次数*/
	public int second;

	/**检测结果评价*/
	public String remark;

	/**
	 * Created with the field, so getXindian12() is non-null on a new object; creating the inner
	 * class here binds it to this outer instance.
	 */
	public GetData xindian12 = new GetData();

	public class GetData implements Serializable{
		/**
		 * Readings are boxed Float so a missing value can be null; unboxing a null reading into a
		 * float throws NullPointerException.
		 */
		public Float hr;

		/**P波轴（°）**/
		public Float pAxis;
		/**pr（ms）**/
		public Float pr;
		/** qrs(ms)**/
		public Float qrS;
		/** QRS波群心脏电轴（°）**/
		public Float qrsAxis;
		/**  QT**/
		public Float qt;
		/** 矫正QT间期（qtc）(ms) **/
		public Float qtc;
		/** RV5（mV） **/
		public Float rv5;
		/** SV1（mV）**/
		public Float sv1;
		/**T波轴（°） **/
		public Float tAxis;

		public FormatData formatData = new FormatData();

		/**
		 * Primitive floats default to 0, so an unset value here reads as 0 rather than null. This
		 * class keeps rv5Sv1 as one float and qt with qtc as one String, while GetData holds them
		 * separately. Nothing in these classes fills FormatData from GetData.
		 */
		public class FormatData implements Serializable{

			public float hr;
			public float pAxis;
			public float pr;
			public float qrs;
			public float qrsAxis;
			public float rv5Sv1;
			public String qtQtc;
			public float tAxis;


			public float getHr() {
				return hr;
			}
			public void setHr(float hr) {
				this.hr = hr;
			}
			public float getpAxis() {
				return pAxis;
			}
			public void setpAxis(float pAxis) {
				this.pAxis = pAxis;
			}
			public float getQrs() {
				return qrs;
			}
			public void setQrs(float qrs) {
				this.qrs = qrs;
			}
			public float getQrsAxis() {
				return qrsAxis;
			}
			public void setQrsAxis(float qrsAxis) {
				this.qrsAxis = qrsAxis;
			}
			public float getRv5Sv1() {
				return rv5Sv1;
			}
			public void setRv5Sv1(float rv5Sv1) {
				this.rv5Sv1 = rv5Sv1;
			}
			public float getPr() {
				return pr;
			}
			public void setPr(float pr) {
				this.pr = pr;
			}
			public String getQtQtc() {
				return qtQtc;
			}
			public void setQtQtc(String qtQtc) {
				this.qtQtc = qtQtc;
			}
			public float gettAxis() {
				return tAxis;
			}
			public void settAxis(float tAxis) {
				this.tAxis = tAxis;
			}
		}

		public Float getHr() {
			return hr;
		}
		public void setHr(Float hr) {
			this.hr = hr;
		}
		public Float getpAxis() {
			return pAxis;
		}
		public void setpAxis(Float pAxis) {
			this.pAxis = pAxis;
		}
		public Float getPr() {
			return pr;
		}
		public void setPr(Float pr) {
			this.pr = pr;
		}
		public Float getQrS() {
			return qrS;
		}
		public void setQrS(Float qrS) {
			this.qrS = qrS;
		}
		public Float getQrsAxis() {
			return qrsAxis;
		}
		public void setQrsAxis(Float qrsAxis) {
			this.qrsAxis = qrsAxis;
		}
		public Float getQt() {
			return qt;
		}
		public void setQt(Float qt) {
			this.qt = qt;
		}
		public Float getQtc() {
			return qtc;
		}
		public void setQtc(Float qtc) {
			this.qtc = qtc;
		}
		public Float getRv5() {
			return rv5;
		}
		public void setRv5(Float rv5) {
			this.rv5 = rv5;
		}
		public Float getSv1() {
			return sv1;
		}
		public void setSv1(Float sv1) {
			this.sv1 = sv1;
		}
		public Float gettAxis() {
			return tAxis;
		}
		public void settAxis(Float tAxis) {
			this.tAxis = tAxis;
		}
		public FormatData getFormatData() {
			return formatData;
		}
		public void setFormatData(FormatData formatData) {
			this.formatData = formatData;
		}
	}


	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getSecond() {
		return second;
	}
	public void setSecond(int second) {
		this.second = second;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public GetData getXindian12() {
		return xindian12;
	}
	public void setXindian12(GetData xindian12) {
		this.xindian12 = xindian12;
	}

}
