// Stand-in for the TodayStepCounter library (not served by any registry here): a bound service whose binder reports
// today's steps. There is no step sensor here: a device or test feeds the count through TodayStepService.feed.
package com.today.step.lib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TodayStepService extends Service {

    private static volatile int count;

    /** Today's step count, as the step sensor would report it. */
    public static void feed(int stepsToday) {
        count = stepsToday;
    }

    static int steps() {
        return count;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ISportStepInterface.Stub() {
            @Override
            public int getCurrentTimeSportStep() {
                return steps();
            }
        };
    }
}
