// Stand-in for the TodayStepCounter library (not served by any registry here): the step service's interface, as a plain
// Java interface with a local binder in place of AIDL.
package com.today.step.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

public interface ISportStepInterface {

    int getCurrentTimeSportStep() throws RemoteException;

    abstract class Stub extends Binder implements ISportStepInterface {

        /** The service's own binder; any other (none bound, as under a test host) counts the steps fed to the service. */
        public static ISportStepInterface asInterface(IBinder binder) {
            if (binder instanceof ISportStepInterface) {
                return (ISportStepInterface) binder;
            }
            return new Stub() {
                @Override
                public int getCurrentTimeSportStep() {
                    return TodayStepService.steps();
                }
            };
        }
    }
}
