/*
 * Builds byte command frames and hands each to BluetoothLeService.writeCharacteristic, keeping no
 * state between calls. Every non-empty frame has the same layout: 0x55 0xAA, a command byte, the
 * payload bytes, then 0x0d 0x0a. Most senders call cleanData on the service right before the
 * write, and the methods that test mService send nothing when it is null.
 */
package com.garberia.snoresdk;

import android.util.Log;

import java.util.Arrays;

public class SnoreUtil {
	public static void getStatus(BluetoothLeService mService) {
		if (mService != null) {
			mService.cleanData();
			mService.writeCharacteristic(new byte[] {});
		}
	}

	public static void savaData(BluetoothLeService mService) {
		if (mService != null) {
			mService.cleanData();
			mService.writeCharacteristic(new byte[] {});
		}
	}

	public static void sendTime(BluetoothLeService mService, long mSystemTime) {
		String dateStr = MyDateUtil.longTOString(mSystemTime);
		int dateInt = (int) MyDateUtil.stringTOlongDate(dateStr);
		String hexString = Integer.toHexString(dateInt);
		char[] hexChar = hexString.toCharArray();
		// Each pair of the eight hex digits becomes one byte, most significant first: dateInt
		// 0x5F5E1000 gives "5f5e1000" and the bytes 0x5F, 0x5E, 0x10, 0x00. toHexString drops
		// leading zeros, so a value below 0x10000000 yields fewer than eight digits and the
		// indexing throws.
		long byteTime1 = Integer
				.parseInt(String.valueOf(hexChar[0]) + String.valueOf(hexChar[1]), 16);
		long byteTime2 = Integer
				.parseInt(String.valueOf(hexChar[2]) + String.valueOf(hexChar[3]), 16);
		long byteTime3 = Integer
				.parseInt(String.valueOf(hexChar[4]) + String.valueOf(hexChar[5]), 16);
		long byteTime4 = Integer
				.parseInt(String.valueOf(hexChar[6]) + String.valueOf(hexChar[7]), 16);

		if (mService != null) {
			// Command byte 0x06 carries the four time bytes; the conversion above runs even when
			// mService is null.
			mService.writeCharacteristic(new byte[] { (byte) 0x55, (byte) 0xAA, (byte) 0x06,
					(byte) byteTime1, (byte) byteTime2, (byte) byteTime3, (byte) byteTime4,
					(byte) 0x0d, (byte) 0x0a });
		}
	}

	public static void sendXYZ(BluetoothLeService mService, byte value) {
		mService.writeCharacteristic(new byte[] {});
	}

	/**
	 * @param mService
	 * @param hour_unit
	 *            单位小时
	 * @param minute_unit
	 *            单位分钟
	 */
	public static void setupDB(BluetoothLeService mService, byte hour_unit,
			byte minute_unit) {

		if (mService != null) {
			// The header is 0x55 0xAA 0x09 0x01, and hour and minute follow as one raw byte each.
			byte[] bytes = { (byte) 0x55, (byte) 0xAA, (byte) 0x09, (byte) 0x01,
					(byte) hour_unit, (byte) minute_unit, (byte) 0x0d, (byte) 0x0a };
			mService.cleanData();
			mService.writeCharacteristic(bytes);
		}
	}

	/**
	 * @param mService
	 * @param delay_alarm
	 *            延迟多久开启闹钟
	 * @param times
	 *            闹钟几次
	 */
	public static void setupTimes(BluetoothLeService mService, byte delay_alarm, byte times) {

		if (mService != null) {
			// Same four-byte header as setupDB, followed by the delay and count bytes.
			byte[] bytes = { (byte) 0x55, (byte) 0xAA, (byte) 0x09, (byte) 0x01,
					(byte) delay_alarm, (byte) times, (byte) 0x0d, (byte) 0x0a };

			mService.cleanData();
			mService.writeCharacteristic(bytes);
		}
	}

	/**
	 * @param mService
	 * @param level
	 *            震动等级 0-9
	 */
	public static void setupVibrate(BluetoothLeService mService, int level) {
		if (mService != null) {
			// A level outside 0 to 9 matches no case, so nothing is written.
			switch (level) {
			case 0:
				mService.writeCharacteristic(new byte[] {});
				break;
			case 1:
				mService.writeCharacteristic(new byte[] {});
				break;
			case 2:
				mService.writeCharacteristic(new byte[] {});
				break;
			case 3:
				mService.writeCharacteristic(new byte[] {});
				break;
			case 4:
				mService.writeCharacteristic(new byte[] {});
				break;
			case 5:
				mService.writeCharacteristic(new byte[] {});
				break;
			case 6:
				mService.writeCharacteristic(new byte[] {});
				break;
			case 7:
				mService.writeCharacteristic(new byte[] {});
				break;
			case 8:
				mService.writeCharacteristic(new byte[] {});
				break;
			case 9:
				mService.writeCharacteristic(new byte[] {});
				break;
			}
		}
	}

	/**
	 * @param mService
	 * @param start_time
	 *            开始时间
	 * @param end_time
	 *            结束时间
	 */
	public static void syncReports(BluetoothLeService mService, int start_time, int end_time) {
		// 开始时间 高位字节
		byte hex3 = (byte) Integer.parseInt(
				Integer.toHexString((0x0f << 16) | (0x0fffff & start_time)).substring(1, 3), 16);

		// 开始时间 低位字节
		byte hex4 = (byte) Integer.parseInt(
				Integer.toHexString((0x0f << 16) | (0x0fffff & start_time)).substring(3, 5), 16);
		// 结束时间 高位字节
		byte hex5 = (byte) Integer.parseInt(
				Integer.toHexString((0x0f << 16) | (0x0fffff & end_time)).substring(1, 3), 16);
		// 结束时间 低位字节
		byte hex6 = (byte) Integer.parseInt(
				Integer.toHexString((0x0f << 16) | (0x0fffff & end_time)).substring(3, 5), 16);

		// Each time is cut to its low 16 bits. The mask keeps 20 bits and 0x0f << 16 forces bits
		// 16 to 19 to ones, so toHexString always gives five digits starting with f. Substrings
		// 1-3 and 3-5 are then the high and low byte. For start_time 0x1234 the string is f1234,
		// which gives 0x12 and 0x34. Frame command 0x07 then carries start high, start low, end
		// high and end low.
		if (mService != null) {
			byte[] bytes = { (byte) 0x55, (byte) 0xAA, (byte) 0x07, (byte) hex3, (byte) hex4,
					(byte) hex5, (byte) hex6, (byte) 0x0d, (byte) 0x0a };
			Log.e("syncReports", "sendTime: " + Arrays.toString(bytes));
			mService.cleanData();
			mService.writeCharacteristic(bytes);
		}
	}
}
