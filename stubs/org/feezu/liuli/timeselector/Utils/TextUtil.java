// Stand-in for liuli TimeSelector (not served by any registry here): its text helper.
package org.feezu.liuli.timeselector.Utils;

public class TextUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
