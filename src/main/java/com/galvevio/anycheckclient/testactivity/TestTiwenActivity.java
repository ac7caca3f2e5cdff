/*
 * Body-temperature screen built on the shared BLE flow. It decodes thermometer readings into
 * tempValue and submits them with the measurement time, which opens the temperature advice page.
 */
package com.galvevio.anycheckclient.testactivity;

import android.os.Bundle;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.SubmitTiwenObj;
import com.galvevio.anycheckclient.beans.TiwenSubmitResult;
import com.galvevio.anycheckclient.config.AnyCheckClientConfig;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.reflect.TypeToken;

/**
 * 体温测量（蓝牙体温计，Health Thermometer 0x2A1C）
 */
public class TestTiwenActivity extends BleTestActivity {
	private TextView tempTv;
	/**
	 * Latest reading in Celsius, set by onData and sent by submit.
	 */
	private float tempValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Accepts either of the two configured device names; the connecting and failure panels
		// fall back to ManualTestTiwenActivity.
		initBle(R.layout.tiwentest, "体温测量", "00001809-0000-1000-8000-00805f9b34fb",
				"00002a1c-0000-1000-8000-00805f9b34fb", ManualTestTiwenActivity.class,
				AnyCheckClientConfig.tiwen2, AnyCheckClientConfig.tiwen4);
		tempTv = (TextView) findViewById(R.id.tv_measure_temp);
	}

	@Override
	protected void submit() {
		SubmitTiwenObj obj = new SubmitTiwenObj();
		obj.setPatientId(anycheckclientApplication.getInstance().accountId);
		obj.setDataCode("tiwen");
		obj.getDataRecord().setCreateTime(measureTime);
		obj.getDataRecord().setSource("app");
		obj.getDataRecord().setTest("安测包");
		obj.getDataRecord().setTempValue(tempValue);
		post("https://health-server.example//rest/data/record/collection", obj,
				new TypeToken<AllResult<TiwenSubmitResult>>() {
				}.getType(), AdviceTestTiwenActivity.class);
	}

	/** flags（bit0 1=华氏度）+ FLOAT 温度 */
	@Override
	protected void onData(byte[] data) {
		// Needs the flags byte plus the 4-byte FLOAT at offset 1; shorter packets are dropped.
		if (data == null || data.length < 5) {
			return;
		}
		double value = GattFloat.float32(data, 1);
		if ((data[0] & 0x01) != 0) {
			// Fahrenheit is converted and rounded to one decimal: 98.6 gives 66.6 × 5 / 9 = 37.0.
			// Celsius values are kept unrounded.
			tempValue = Math.round((value - 32) * 5 / 9 * 10) / 10f;
		} else {
			tempValue = (float) value;
		}
		tempTv.setText(String.valueOf(tempValue));
		measured();
	}
}
