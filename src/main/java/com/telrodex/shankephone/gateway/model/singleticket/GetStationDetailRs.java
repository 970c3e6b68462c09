/*
 * Reply for one station, made of a StationCode plus three lists: ExitData, StationDevice and
 * OperationTime. Each is a plain field with a getter and a setter, so an absent list is null
 * rather than empty.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import java.util.List;

public class GetStationDetailRs extends Response {
    private StationCode stationCode;
    private List<ExitData> exitDataList;
    /**
     * Unlike the two fields above, deviceList and operationTimeList are public, so code can read
     * or replace them without going through the accessors.
     */
    public List<StationDevice> deviceList;
    public List<OperationTime> operationTimeList;

    public StationCode getStationCode() {
        return stationCode;
    }

    public void setStationCode(StationCode stationCode) {
        this.stationCode = stationCode;
    }

    public List<ExitData> getExitDataList() {
        return exitDataList;
    }

    public void setExitDataList(List<ExitData> exitDataList) {
        this.exitDataList = exitDataList;
    }

    public List<StationDevice> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<StationDevice> deviceList) {
        this.deviceList = deviceList;
    }

    public List<OperationTime> getOperationTimeList() {
        return operationTimeList;
    }

    public void setOperationTimeList(List<OperationTime> operationTimeList) {
        this.operationTimeList = operationTimeList;
    }
}
