/*
 * Blood-glucose screen on the shared BLE flow. The user tags the reading as fasting, two hours
 * after a meal, or random. onData turns the glucose characteristic into mmol/L in sugar, and
 * submit sends that value with the tag and the measurement time.
 */
package com.galvevio.anycheckclient.testactivity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.SubmitXuetangObj;
import com.galvevio.anycheckclient.beans.XuetangSubmitResult;
import com.galvevio.anycheckclient.config.AnyCheckClientConfig;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.reflect.TypeToken;

/**
 * 血糖测量（蓝牙血糖仪，Glucose Measurement 0x2A18）
 */
public class TestXuetangActivity extends BleTestActivity {
	private TextView sugarTv;
	private TextView tvL_select1, tvL_select2, tvL_select3;
	/**
	 * Last decoded reading in mmol/L.
	 */
	private float sugar;
	//1 随机  2 空腹  3 餐后两小时
	private int whichtype = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBle(R.layout.xuetangtest, "血糖测量", "00001808-0000-1000-8000-00805f9b34fb",
				"00002a18-0000-1000-8000-00805f9b34fb", ManualTestXuetangActivity.class,
				AnyCheckClientConfig.xuetang2, AnyCheckClientConfig.xuetang4);
		sugarTv = (TextView) findViewById(R.id.tv_measure_sugar);
		tvL_select1 = (TextView) findViewById(R.id.tvL_select1);
		tvL_select2 = (TextView) findViewById(R.id.tvL_select2);
		tvL_select3 = (TextView) findViewById(R.id.tvL_select3);
		tvL_select1.setOnClickListener(this);
		tvL_select2.setOnClickListener(this);
		tvL_select3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvL_select1://空腹
			whichtype = 2;
			setbg(1);
			break;
		case R.id.tvL_select2://餐后两小时
			whichtype = 3;
			setbg(2);
			break;
		case R.id.tvL_select3://随机
			whichtype = 1;
			setbg(3);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void submit() {
		SubmitXuetangObj obj = new SubmitXuetangObj();
		obj.setPatientId(anycheckclientApplication.getInstance().accountId);
		obj.setDataCode("xuetang");
		obj.getDataRecord().setCreateTime(measureTime);
		obj.getDataRecord().setSource("app");
		obj.getDataRecord().setTest("安测包");
		obj.getDataRecord().setSugar(sugar);
		// Codes 1 and 2 map to random and fasting; any other value sends hour2.
		if (whichtype == 1) {
			obj.getDataRecord().setSugarType("random");
		} else if (whichtype == 2) {
			obj.getDataRecord().setSugarType("fasting");
		} else {
			obj.getDataRecord().setSugarType("hour2");
		}
		post("https://health-server.example//rest/data/record/collection", obj,
				new TypeToken<AllResult<XuetangSubmitResult>>() {
				}.getType(), AdviceTestXuetangActivity.class);
	}

	/**
	 * @param which  选中的标签 1 空腹  2 餐后 3 随机
	 */
	void setbg(int which) {
		// Clears all three tabs before highlighting one; any value other than 1 or 2 highlights
		// tab 3.
		tvL_select1.setBackgroundColor(Color.TRANSPARENT);
		tvL_select2.setBackgroundColor(Color.TRANSPARENT);
		tvL_select3.setBackgroundColor(Color.TRANSPARENT);
		(which == 1 ? tvL_select1 : which == 2 ? tvL_select2 : tvL_select3)
				.setBackgroundResource(R.drawable.xuetangtabselect);
	}

	/**
	 * flags（bit0 时间偏移，bit1 浓度和类型，bit2 单位 1=mol/L 0=kg/L）、序号 2 字节、
	 * 基准时间 7 字节、[时间偏移 2 字节]、SFLOAT 浓度
	 */
	@Override
	protected void onData(byte[] data) {
		if (data == null || data.length < 12) {
			return;
		}
		// The concentration follows the flags byte, a 2-byte sequence number and a 7-byte base
		// time, so it starts at 10, or at 12 when a 2-byte time offset is present.
		int offset = (data[0] & 0x01) != 0 ? 12 : 10;
		// Readings without the concentration flag, or cut off before the 2 SFLOAT bytes, are
		// ignored.
		if ((data[0] & 0x02) == 0 || data.length < offset + 2) {
			return;
		}
		double value = GattFloat.sfloat(data, offset);
		// A mol/L value times 1000 is mmol/L: 0.0055 becomes 5.5, unrounded. A kg/L example:
		// mantissa 90 with exponent −5 is 0.0009; times 100000 that is 90 mg/dL, and divided by 18
		// and rounded to one decimal it gives 5.0.
		if ((data[0] & 0x04) != 0) {
			sugar = (float) (value * 1000);
		} else {
			// kg/L → mg/dL → mmol/L
			sugar = Math.round(value * 100000 / 18 * 10) / 10f;
		}
		sugarTv.setText(String.valueOf(sugar));
		measured();
	}
}
