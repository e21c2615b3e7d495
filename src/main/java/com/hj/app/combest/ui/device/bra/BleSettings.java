/*
 * Sets up the shared BleManager configuration used for scanning and connecting to devices of one
 * category. The scan handler keeps a found device only when its advertised name matches that
 * category's name prefix, and it copies the name and address into a library Device. The remaining
 * calls fix timing, reconnect and scan options. On API 21 and above, scans also use low-latency
 * mode.
 */
package com.hj.app.combest.ui.device.bra;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanSettings;
import android.os.Build;

import androidx.annotation.NonNull;

import cn.zfs.blelib.core.Device;
import cn.zfs.blelib.core.BleManager;
import cn.zfs.blelib.core.BondController;
import cn.zfs.blelib.core.ScanHandler;

public class BleSettings {

	/**
	 * 做一些配置设置
	 */
	public static void initConfigSettings(final String deviceCategoryName) {
		// Configures the shared BleManager instance once per call; the device name filter captures
		// deviceCategoryName, so calling again with another category replaces the filter.
		BleManager.getInstance().setLogPrintLevel(62);
		
		BleManager.getInstance().getConfiguration()
			.setPackageWriteDelayMillis(20)
			.setBondController(new BondController() {
				// Answers false for every device it is given, whatever its state.
				@Override
				public boolean bond(Device device) {
					return false;
				}
			})
			.setConnectTimeoutMillis(8000)
			.setDiscoverServicesDelayMillis(500)
			.setScanHandler(new ScanHandler() {
				// 按设备名称前缀筛选扫描到的设备
				@Override
				public Device handle(@NonNull BluetoothDevice bluetoothDevice, byte[] scanRecord) {
				    String name = bluetoothDevice.getName();
				    // The three snore categories share one rule: a device whose name starts with
				    // any of the listed prefixes is accepted under any of them. For example,
				    // category "SNORE" still accepts a device named "HPM_SNORE_A1".
				    if("HPM_SNORE".equals(deviceCategoryName) ||
                            "SNORE".equals(deviceCategoryName) ||
                            "SNORE_24".equals(deviceCategoryName)){
                        if(name != null && (name.startsWith("HPM_SNORE")||
                                name.startsWith("SNORE")||name.startsWith("SNORE_24"))){
                            Device device = new Device();
                            device.name = bluetoothDevice.getName();
                            device.address = bluetoothDevice.getAddress();
                            return device;
                        }
                    }else{
                        // Every other category matches by plain prefix, so "SmartBra" accepts
                        // "SmartBra01" but not "smartbra01". A device with a null name is rejected
                        // in both branches.
                        if(name != null && name.startsWith(deviceCategoryName)){
                            Device device = new Device();
                            device.name = bluetoothDevice.getName();
                            device.address = bluetoothDevice.getAddress();
                            return device;
                        }
                    }
					// Reached for unnamed devices and for names that match no prefix.
					return null;
				}
			})
			.setTryReconnectTimes(2)
			.setScanPeriodMillis(30000)
			.setAcceptSysConnectedDevice(true)
			.setHideNonBleScanResult(true)
			.setRequestWriteDelayMillis(10)
			.setReconnectImmediatelyTimes(10);
		
		// ScanSettings and its builder only exist from Lollipop (API 21) on, so older systems keep
		// the library's default scan settings.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			BleManager.getInstance().getConfiguration().setScanSettings(new ScanSettings.Builder()
					.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
					.build());
		}
		
	}
	
}
