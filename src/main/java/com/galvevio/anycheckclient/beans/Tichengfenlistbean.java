/*
 * Serializable record of one body composition result, with nearly all measurements stored as
 * strings, so callers parse them before any arithmetic. Instance fields are public and also have
 * getter and setter pairs, and both routes read and write the same field. Date and time parts are
 * held twice, as the createTime string and as separate year, month, day, hour, minute and second
 * ints, and this class never keeps the two in step. Each instance owns a Datascope, created at
 * construction, that travels with it when serialized.
 */
package com.galvevio.anycheckclient.beans;

import java.io.Serializable;

public class Tichengfenlistbean implements Serializable{

	/**
	 * Fixed at 1; adding or removing fields keeps older serialized forms loadable, with absent
	 * fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Even numeric profile values such as age and height are strings; "175" must be parsed before
	 * use, and a null or empty string makes Integer.parseInt throw.
	 */
	public String sex;
	public String age;
	public String height;
	public String weight;
	public String waterRate;//水含量
	
	public String protein;//蛋白质
	
	public String minerals;//无机盐
	public String foc;//阻抗
	/**
	 * Primitive ints default to 0, so a record with no time parts set reads as second 0, not as
	 * missing.
	 */
	public int second;
	
	public String test;
	public String quganMuscle;//躯干肌肉量
	/**
	 * Like second, this starts at 0 and is set apart from createTime.
	 */
	public int minute;
	
	public String muscle;//肌肉量
	public String fat;//脂肪量
	/**
	 * Kept as text beside fat; nothing here derives one from the other, so the two can disagree if
	 * set separately.
	 */
	public String fatRate;
	public String water;//含水量
	
	public String bmc;//体细胞量
	
	public String weightAdjust;//体重调整
	public String muscleAdjust;//肌肉的调整
	public String fatAdjust;//脂肪的调整
	
	public String exceptFat;//除去脂肪
	public String idealWeight;//理想体重
	public String zuobiFat;
	public String youbiFat;
	public String zuotuiFat;
	public String youtuiFat;
	public String zuobiMuscle;
	public String youbiMuscle;
	public String zuotuiMuscle;
	public String youtuiMuscle;
	
	public String quganFat;//躯干脂肪量
	
	
	/**
	 * Assigned only from outside; nothing in this class generates it.
	 */
	public String id;
	public String judge;
	public String result;
	/**
	 * Stored independently of the year to second ints; setting this does not update them, nor the
	 * reverse.
	 */
	public String createTime;
	
	
	/**
	 * Created eagerly for each instance, so getScope returns non-null until setScope replaces it;
	 * as an inner class object it keeps a hidden reference to this record, and serializing it
	 * writes that record too.
	 */
	public Datascope scope = new Datascope();

	public String getIdealWeight() {
		return idealWeight;
	}

	public void setIdealWeight(String idealWeight) {
		this.idealWeight = idealWeight;
	}
	
	public String getFatAdjust() {
		return fatAdjust;
	}

	public void setFatAdjust(String fatAdjust) {
		this.fatAdjust = fatAdjust;
	}

	

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getProtein() {
		return protein;
	}

	public void setProtein(String protein) {
		this.protein = protein;
	}
	
	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}
	
	public String getFatRate() {
		return fatRate;
	}

	public void setFatRate(String fatRate) {
		this.fatRate = fatRate;
	}

	public String getYoubiMuscle() {
		return youbiMuscle;
	}

	public void setYoubiMuscle(String youbiMuscle) {
		this.youbiMuscle = youbiMuscle;
	}

	/**
	 * Reads the year field declared near the end of the class; Java lets methods use instance
	 * fields declared later.
	 */
	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}


	public String getZuobiMuscle() {
		return zuobiMuscle;
	}

	public void setZuobiMuscle(String zuobiMuscle) {
		this.zuobiMuscle = zuobiMuscle;
	}

	/**
	 * A string here, while the metabolism values inside Datascope are ints, so comparing them
	 * needs a parse first.
	 */
	public String getBasicMetabolism() {
		return basicMetabolism;
	}

	public void setBasicMetabolism(String basicMetabolism) {
		this.basicMetabolism = basicMetabolism;
	}

	public String getFat() {
		return fat;
	}

	public void setFat(String fat) {
		this.fat = fat;
	}

	public String getYoutuiMuscle() {
		return youtuiMuscle;
	}

	public void setYoutuiMuscle(String youtuiMuscle) {
		this.youtuiMuscle = youtuiMuscle;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public String getFic() {
		return fic;
	}

	public void setFic(String fic) {
		this.fic = fic;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getYoubiFat() {
		return youbiFat;
	}

	public void setYoubiFat(String youbiFat) {
		this.youbiFat = youbiFat;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBmc() {
		return bmc;
	}

	public void setBmc(String bmc) {
		this.bmc = bmc;
	}

	/**
	 * Returns the live object, not a copy, so changes made through it show on this record.
	 */
	public Datascope getScope() {
		return scope;
	}

	/**
	 * Accepts null, after which getScope returns null; a replacement must be built as record.new
	 * Datascope(), and it stays bound to the record that built it.
	 */
	public void setScope(Datascope scope) {
		this.scope = scope;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getMuscleAdjust() {
		return muscleAdjust;
	}

	public void setMuscleAdjust(String muscleAdjust) {
		this.muscleAdjust = muscleAdjust;
	}

	public String getYoutuiFat() {
		return youtuiFat;
	}

	public void setYoutuiFat(String youtuiFat) {
		this.youtuiFat = youtuiFat;
	}

	public String getWaterRate() {
		return waterRate;
	}

	public void setWaterRate(String waterRate) {
		this.waterRate = waterRate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public String getJudge() {
		return judge;
	}

	public void setJudge(String judge) {
		this.judge = judge;
	}

	public String getWeightAdjust() {
		return weightAdjust;
	}

	public void setWeightAdjust(String weightAdjust) {
		this.weightAdjust = weightAdjust;
	}

	public String getWater() {
		return water;
	}

	public void setWater(String water) {
		this.water = water;
	}

	public String getMuscle() {
		return muscle;
	}

	public void setMuscle(String muscle) {
		this.muscle = muscle;
	}

	public String getZuotuiMuscle() {
		return zuotuiMuscle;
	}

	public void setZuotuiMuscle(String zuotuiMuscle) {
		this.zuotuiMuscle = zuotuiMuscle;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public String getViscera() {
		return viscera;
	}

	public void setViscera(String viscera) {
		this.viscera = viscera;
	}

	public String getFoc() {
		return foc;
	}

	public void setFoc(String foc) {
		this.foc = foc;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getMinerals() {
		return minerals;
	}

	public void setMinerals(String minerals) {
		this.minerals = minerals;
	}

	public String getQuganMuscle() {
		return quganMuscle;
	}

	public void setQuganMuscle(String quganMuscle) {
		this.quganMuscle = quganMuscle;
	}

	public String getZuotuiFat() {
		return zuotuiFat;
	}

	public void setZuotuiFat(String zuotuiFat) {
		this.zuotuiFat = zuotuiFat;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public String getTest() {
		return test;
	}

	public void setTest(String test) {
		this.test = test;
	}

	public String getExceptFat() {
		return exceptFat;
	}

	public void setExceptFat(String exceptFat) {
		this.exceptFat = exceptFat;
	}

	public String getQuganFat() {
		return quganFat;
	}

	public void setQuganFat(String quganFat) {
		this.quganFat = quganFat;
	}

	/**
	 * Declared between accessors; where a field sits has no effect on its getter and setter.
	 */
	public String username;
	
	
	

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getZuobiFat() {
		return zuobiFat;
	}

	public void setZuobiFat(String zuobiFat) {
		this.zuobiFat = zuobiFat;
	}

	/**
	 * These fields come after the methods that use them, which Java allows for instance fields.
	 */
	public String basicMetabolism;
	public String fic;
	public int hour;//时
	public String viscera;//内脏	
	public String source;//用户来源
	public int day;
	public int month;
	/**
	 * The date parts are ints defaulting to 0, so an unset year reads as 0, not as missing.
	 */
	public int year;
	
	
	/**
	 * Inner, non-static class, so each instance is tied to an enclosing Tichengfenlistbean, and
	 * serializing it also needs that enclosing class to be serializable, which it is.
	 */
	public class Datascope implements Serializable{
		private static final long serialVersionUID = 1L;
		
		public String fat;
		public String fatRate;
		/**
		 * Four numbered fatRate strings kept apart from fatRate; each has accessors, and nothing
		 * here orders or compares them.
		 */
		public String fatRate1;
		public String fatRate2;
		public String fatRate3;
		public String fatRate4;
		/**
		 * The metabolism values are ints defaulting to 0, while every other value here is a string
		 * that starts null.
		 */
		public int metabolism;
		public int metabolism1;
		public int metabolism2;
		public String muscle;
		public String result;
		public String waterRate;
		
	
		public int getMetabolism() {
			return metabolism;
		}
		public void setMetabolism(int metabolism) {
			this.metabolism = metabolism;
		}
		public String getFat() {
			return fat;
		}
		
		public void setFat(String fat) {
			this.fat = fat;
		}
		
		public String getFatRate4() {
			return fatRate4;
		}
		public void setFatRate4(String fatRate4) {
			this.fatRate4 = fatRate4;
		}
		public String getFatRate() {
			return fatRate;
		}
		public void setFatRate(String fatRate) {
			this.fatRate = fatRate;
		}
		public String getMuscle() {
			return muscle;
		}
		public void setMuscle(String muscle) {
			this.muscle = muscle;
		}
		public String getFatRate3() {
			return fatRate3;
		}
		public void setFatRate3(String fatRate3) {
			this.fatRate3 = fatRate3;
		}
		public String getFatRate2() {
			return fatRate2;
		}
		public void setFatRate2(String fatRate2) {
			this.fatRate2 = fatRate2;
		}
		public String getFatRate1() {
			return fatRate1;
		}
		public void setFatRate1(String fatRate1) {
			this.fatRate1 = fatRate1;
		}
		public int getMetabolism1() {
			return metabolism1;
		}
		public void setMetabolism1(int metabolism1) {
			this.metabolism1 = metabolism1;
		}
		public int getMetabolism2() {
			return metabolism2;
		}
		public void setMetabolism2(int metabolism2) {
			this.metabolism2 = metabolism2;
		}
		public String getWaterRate() {
			return waterRate;
		}
		public void setWaterRate(String waterRate) {
			this.waterRate = waterRate;
		}
		public String getResult() {
			return result;
		}
		public void setResult(String result) {
			this.result = result;
		}
		
	}

}
