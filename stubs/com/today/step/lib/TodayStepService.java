// Stand-in for the TodayStepCounter library (not served by any registry here): a bound service whose binder counts no
// steps (there is no step sensor here).
package com.today.step.lib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TodayStepService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new ISportStepInterface.Stub() {
            @Override
            public int getCurrentTimeSportStep() {
                return 0;
            }
        };
    }
}
