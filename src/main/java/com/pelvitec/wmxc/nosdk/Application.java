/*
 * Runs CommonApplication's startup unchanged, adding no behaviour of its own.
 */
package com.pelvitec.wmxc.nosdk;

import com.pelvitec.common.CommonApplication;

public class Application extends CommonApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
