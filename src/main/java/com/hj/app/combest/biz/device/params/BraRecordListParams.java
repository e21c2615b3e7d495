/*
 * Pairs a machine id with a list of BraRecordParams built one for one from UseRecord objects.
 */
package com.hj.app.combest.biz.device.params;

import com.hj.app.combest.device.bra.UseRecord;

import java.util.ArrayList;
import java.util.List;

public class BraRecordListParams {
    private List<BraRecordParams> dataList;

    private int machineId;

    public List<BraRecordParams> getDataList() {
        return dataList;
    }

    public int getMachineId() {
        return machineId;
    }

    public void setDataList(List<BraRecordParams> dataList) {
        this.dataList = dataList;
    }

    public void setMachineId(int machineId) {
        this.machineId = machineId;
    }

    public BraRecordListParams(int machineId, List<UseRecord> useRecords) {
        this.setMachineId(machineId);
        // Builds a fresh list in the same order as useRecords: an empty input gives an empty list,
        // and a null input throws NullPointerException at the loop.
        this.dataList = new ArrayList<>();
        for (UseRecord useRecord : useRecords) {
            BraRecordParams params = new BraRecordParams(useRecord);
            this.dataList.add(params);
        }
    }
}
