// Stand-in for the TodayStepCounter library (not served by any registry here): the receiver the app subclasses for
// taps on the step notification (there is no such notification here).
package com.today.step.lib;

import android.content.BroadcastReceiver;

public abstract class BaseClickBroadcast extends BroadcastReceiver {
}
