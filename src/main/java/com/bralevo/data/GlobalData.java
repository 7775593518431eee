/*
 * Creates one shared holder on the first call. Its three final fields keep the app-info, screen
 * and device singletons as they were fetched when the holder was built.
 */
package com.bralevo.data;

import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.DeviceUtil;
import com.bralevo.lib.util.ScreenUtility;

/**
 * App-wide data: the app's identity, the screen size and the device identity.
 */
public class GlobalData {

    private static GlobalData instance;

    public final AppInfoUtil appInfoUtil = AppInfoUtil.getInstance();
    public final ScreenUtility screenData = ScreenUtility.getInstance();
    public final DeviceUtil deviceData = DeviceUtil.getInstance();

    private GlobalData() {
    }

    public static GlobalData getInstance() {
        // The holder is built only on the first call and returned unchanged after that. The check
        // uses no lock.
        if (instance == null) {
            instance = new GlobalData();
        }
        return instance;
    }
}
