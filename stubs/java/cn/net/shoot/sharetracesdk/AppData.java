/* Stand-in for the ShareTrace SDK's AppData: the install parameters. */
package cn.net.shoot.sharetracesdk;

public class AppData {

    private final String paramsData;

    AppData(String paramsData) {
        this.paramsData = paramsData;
    }

    public String getParamsData() {
        return paramsData;
    }

    @Override
    public String toString() {
        return "AppData{paramsData='" + paramsData + "'}";
    }
}
