// Stand-in for liuli TimeSelector (not served by any registry here): the code only declares fields of this
// type and never builds one.
package org.feezu.liuli.timeselector;

public class TimeSelector {
}
