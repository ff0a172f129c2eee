// Stand-in for the TodayStepCounter library (not served by any registry here): there is no step sensor here, so starting
// the counter does nothing.
package com.today.step.lib;

import android.app.Application;

public class TodayStepManager {

    public static void init(Application application) {
    }
}
