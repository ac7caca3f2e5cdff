/*
 * Takes blood pressure readings from a Bluetooth LE cuff and submits them. onCreate gives the base
 * class the layout, the title, the Blood Pressure service and measurement characteristic UUIDs, a
 * manual-entry screen and two config values. Each notification reaches onData, which decodes
 * systolic, diastolic and pulse into fields and shows them. submit then sends those fields, with
 * the inherited measureTime, through post.
 */
package com.galvevio.anycheckclient.testactivity;

import android.os.Bundle;
import android.widget.TextView;

import com.galvevio.anycheckclient.beans.AllResult;
import com.galvevio.anycheckclient.beans.SubmitXueyaObj;
import com.galvevio.anycheckclient.beans.XueyaSubmitResult;
import com.galvevio.anycheckclient.config.AnyCheckClientConfig;
import com.galvevio.anycheckclient.config.anycheckclientApplication;
import com.galvevio.manbingclient.anycheckclient.R;
import com.google.gson.reflect.TypeToken;

/**
 * 血压测量（蓝牙血压计，Blood Pressure Measurement 0x2A35）
 */
public class TestXueyaActivity extends BleTestActivity {
	private TextView sbpTv, dbpTv, pulseTv;
	private int sbp, dbp, pulse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBle(R.layout.xueyatest, "血压测量", "00001810-0000-1000-8000-00805f9b34fb",
				"00002a35-0000-1000-8000-00805f9b34fb", ManualTestXueyaActivity.class,
				AnyCheckClientConfig.xueya2, AnyCheckClientConfig.xueya4);
		sbpTv = (TextView) findViewById(R.id.tv_measure_sbp);
		dbpTv = (TextView) findViewById(R.id.tv_measure_dbp);
		pulseTv = (TextView) findViewById(R.id.tv_measure_pulse);
	}

	@Override
	protected void submit() {
		SubmitXueyaObj obj = new SubmitXueyaObj();
		obj.setPatientId(anycheckclientApplication.getInstance().accountId);
		obj.setDataCode("xueya");
		obj.getDataRecord().setCreateTime(measureTime);
		obj.getDataRecord().setSource("app");
		obj.getDataRecord().setTest("安测包");
		obj.getDataRecord().setSbp(sbp);
		obj.getDataRecord().setDbp(dbp);
		obj.getDataRecord().setPulse(pulse);
		post("https://health.example//rest/data/record/collection", obj,
				new TypeToken<AllResult<XueyaSubmitResult>>() {
				}.getType(), AdviceTestXueyaActivity.class);
	}

	/**
	 * flags（bit0 1=kPa，bit1 时间戳，bit2 脉率）、SFLOAT 收缩压、舒张压、平均压、
	 * [时间戳 7 字节]、[SFLOAT 脉率]
	 */
	@Override
	protected void onData(byte[] data) {
		// The flags byte plus three two-byte pressures need seven bytes; shorter packets are
		// ignored and the last values stay.
		if (data == null || data.length < 7) {
			return;
		}
		// Flag bit 0 means kPa, and 7.50062 converts kPa to mmHg, so 16.0 kPa gives 120.01, which
		// rounds to 120.
		double factor = (data[0] & 0x01) != 0 ? 7.50062 : 1;
		sbp = (int) Math.round(GattFloat.sfloat(data, 1) * factor);
		dbp = (int) Math.round(GattFloat.sfloat(data, 3) * factor);
		// A flagged 7-byte timestamp comes before the pulse and moves it from index 7 to 14; the
		// length check makes sure both pulse bytes are present.
		int offset = (data[0] & 0x02) != 0 ? 14 : 7;
		if ((data[0] & 0x04) != 0 && data.length >= offset + 2) {
			pulse = (int) Math.round(GattFloat.sfloat(data, offset));
		} else {
			// An absent pulse is stored as 0, so a pulse from an earlier packet is not carried
			// over.
			pulse = 0;
		}
		sbpTv.setText(String.valueOf(sbp));
		dbpTv.setText(String.valueOf(dbp));
		pulseTv.setText(String.valueOf(pulse));
		measured();
	}
}
