// Stand-in for AndroidPicker (cn.addapp.pickers, not served by any registry here): a named area.
package cn.addapp.pickers.entity;

public abstract class Area {

    private String areaName;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
