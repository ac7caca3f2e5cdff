package stub.devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.galvevio.anycheckclient.config.AnyCheckClientConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;

/**
 * Stand-in for the BLE devices read through the app's services.BluetoothLeService: the body-fat scale
 * "Electronic Scale" and the thermometer, glucose meter and blood-pressure monitor (names from
 * AnyCheckClientConfig). It advertises to the app's LE scan, accepts the app's GATT connection with its service,
 * and notifies measurement bytes computed from the readings it is given: the scale's vendor frames, and the
 * standard Temperature (0x2A1C, FLOAT °C), Glucose (0x2A18, SFLOAT mol/L) and Blood Pressure (0x2A35, SFLOAT
 * mmHg + pulse) Measurements.
 */
public class BleDevice {

	private static final UUID CCCD = uuid(0x2902);

	private final BluetoothDevice device;
	private final BluetoothGattService service;
	private final BluetoothGattCharacteristic data, write;
	private final int[] advertised;
	private BluetoothGatt gatt;
	private double weight;

	public static BleDevice scale() {
		return new BleDevice("Electronic Scale", "C8:FD:19:00:00:01", "f433bd80-75b8-11e2-97d9-0002a5d5c51b",
				"1a2ea400-75b9-11e2-be05-0002a5d5c51b", BluetoothGattCharacteristic.PROPERTY_NOTIFY
						| BluetoothGattCharacteristic.PROPERTY_READ,
				"29f11080-75b9-11e2-8bf6-0002a5d5c51b", 0x1800, 0x1801, 0x180A);
	}

	public static BleDevice thermometer() {
		return standard(AnyCheckClientConfig.tiwen2, "C8:FD:19:00:00:02", 0x1809, 0x2A1C,
				BluetoothGattCharacteristic.PROPERTY_INDICATE);
	}

	public static BleDevice glucoseMeter() {
		return standard(AnyCheckClientConfig.xuetang2, "C8:FD:19:00:00:03", 0x1808, 0x2A18,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY);
	}

	public static BleDevice bloodPressureMonitor() {
		return standard(AnyCheckClientConfig.xueya2, "C8:FD:19:00:00:04", 0x1810, 0x2A35,
				BluetoothGattCharacteristic.PROPERTY_INDICATE);
	}

	private static BleDevice standard(String name, String address, int service, int measurement, int property) {
		return new BleDevice(name, address, uuid(service).toString(), uuid(measurement).toString(), property, null,
				service);
	}

	private static UUID uuid(int short16) {
		return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", short16));
	}

	private BleDevice(String name, final String address, String serviceUuid, String dataUuid, int property,
			String writeUuid, int... advertised) {
		this.advertised = advertised;
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		service = new BluetoothGattService(UUID.fromString(serviceUuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		data = new BluetoothGattCharacteristic(UUID.fromString(dataUuid), property,
				BluetoothGattCharacteristic.PERMISSION_READ);
		data.addDescriptor(new BluetoothGattDescriptor(CCCD,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(data);
		write = writeUuid == null ? null : new BluetoothGattCharacteristic(UUID.fromString(writeUuid),
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		if (write != null) {
			service.addCharacteristic(write);
		}
		// The app's connectGatt reaches the device: it offers its service and reports the link up.
		shadowOf(device).setGattConnectionInterceptor(g -> {
			gatt = g;
			shadowOf(g).addDiscoverableService(service);
			shadowOf(g).allowCharacteristicNotification(data);
			new Handler(Looper.getMainLooper()).post(() -> shadowOf(g).notifyConnection(address));
		});
	}

	/**
	 * One advertisement (flags, complete list of 16-bit service UUIDs) to every LE scan running now; true if one
	 * was.
	 */
	public boolean advertise() {
		byte[] record = new byte[5 + 2 + 2 * advertised.length];
		record[0] = 2;
		record[1] = 0x01;
		record[2] = 0x06;
		record[3] = (byte) (1 + 2 * advertised.length);
		record[4] = 0x03;
		for (int i = 0; i < advertised.length; i++) {
			record[5 + 2 * i] = (byte) advertised[i];
			record[6 + 2 * i] = (byte) (advertised[i] >> 8);
		}
		ArrayList<BluetoothAdapter.LeScanCallback> scans = new ArrayList<BluetoothAdapter.LeScanCallback>(
				shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks());
		for (BluetoothAdapter.LeScanCallback scan : scans) {
			scan.onLeScan(device, -60, record);
		}
		return !scans.isEmpty();
	}

	/** True once the app has switched on notifications or indications of the measurement. */
	public boolean subscribed() {
		byte[] v = data.getDescriptor(CCCD).getValue();
		return v != null && !Arrays.equals(v, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
	}

	/** Thermometer: flags 0 (°C), FLOAT with exponent -1. */
	public void temperature(double celsius) {
		int m = (int) Math.round(celsius * 10);
		notify(new byte[] { 0, (byte) m, (byte) (m >> 8), (byte) (m >> 16), -1 });
	}

	/** Glucose meter: flags type+location present, mol/L; sequence, base time, SFLOAT mol/L (mmol/L e-4), type. */
	public void glucose(double mmolPerL) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		notify(new byte[] { 0x06, 1, 0, (byte) year, (byte) (year >> 8), (byte) (c.get(Calendar.MONTH) + 1),
				(byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE),
				(byte) c.get(Calendar.SECOND), lo(sfloat(Math.round(mmolPerL * 10), -4)),
				hi(sfloat(Math.round(mmolPerL * 10), -4)), 0x11 });
	}

	/** Blood-pressure monitor: flags mmHg + pulse present; SFLOAT systolic, diastolic, mean, pulse. */
	public void pressure(int systolic, int diastolic, int pulse) {
		int mean = Math.round(diastolic + (systolic - diastolic) / 3f);
		notify(new byte[] { 0x04, lo(sfloat(systolic, 0)), hi(sfloat(systolic, 0)), lo(sfloat(diastolic, 0)),
				hi(sfloat(diastolic, 0)), lo(sfloat(mean, 0)), hi(sfloat(mean, 0)), lo(sfloat(pulse, 0)),
				hi(sfloat(pulse, 0)) });
	}

	/** Scale: someone steps on; the weight-only frame (weight ×10 at bytes 4-5, no body data). */
	public void stepOn(double kg) {
		weight = kg;
		byte[] f = new byte[20];
		Arrays.fill(f, 6, 19, (byte) 0xFF);
		int w = (int) Math.round(kg * 10);
		f[4] = (byte) (w >> 8);
		f[5] = (byte) w;
		notify(f);
	}

	/** Scale: the user block the app wrote ({10, id, gender, age, height}), null before. */
	public byte[] userBlock() {
		return write.getValue();
	}

	/** Scale: the full frame for the person in the user block (percentages, kg, kcal as read by the scale). */
	public void analyse(double fat, double water, double bone, double muscle, int visceral, int kcal) {
		byte[] u = userBlock();
		int height = u[4] & 0xFF;
		int bmi = (int) Math.round(weight * 100000 / (height * height));
		int[] v = { 1, u[2], u[3], height, tenths(weight) >> 8, tenths(weight), tenths(fat) >> 8, tenths(fat),
				tenths(water) >> 8, tenths(water), tenths(bone) >> 8, tenths(bone), tenths(muscle) >> 8,
				tenths(muscle), visceral, kcal >> 8, kcal, bmi >> 8, bmi, 0 };
		byte[] f = new byte[v.length];
		for (int i = 0; i < v.length; i++) {
			f[i] = (byte) v[i];
		}
		notify(f);
	}

	private static int tenths(double v) {
		return (int) Math.round(v * 10);
	}

	private static int sfloat(long mantissa, int exponent) {
		return (exponent & 0x0F) << 12 | (int) (mantissa & 0x0FFF);
	}

	private static byte lo(int v) {
		return (byte) v;
	}

	private static byte hi(int v) {
		return (byte) (v >> 8);
	}

	private void notify(byte[] value) {
		data.setValue(value);
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data);
	}
}
