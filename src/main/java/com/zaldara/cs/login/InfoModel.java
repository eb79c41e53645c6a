/*
 * Mutable holder that pairs a description of downloaded or updated data with a boolean
 * download-state flag; both are set through the constructor and changed through setters.
 */
package com.zaldara.cs.login;

public class InfoModel {
    private String downDataInfo;//下载或更新的数据信息

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    private boolean state;//下载状态
    public InfoModel(String downDataInfo, boolean state) {
        this.downDataInfo = downDataInfo;
        this.state = state;
    }

    public String getDownDataInfo() {
        return downDataInfo;
    }

    public void setDownDataInfo(String downDataInfo) {
        this.downDataInfo = downDataInfo;
    }
}
