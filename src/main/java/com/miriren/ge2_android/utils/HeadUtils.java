/*
 * Helpers for display strings: putting the server base URL in front of relative image paths,
 * cutting text after a decimal point, masking sensitive words, and warning the user when masking
 * changed the input.
 */
package com.miriren.ge2_android.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.miriren.ge2_android.constants.URLs;

public class HeadUtils {

    /**
     * 处理显示的头像图片
     *
     * @param imgurl 服务器获取的图片路径
     * @return 最后直接显示的地址
     */
    public static String isAddHead(String imgurl) {
        // A string that contains "http" is returned unchanged. For example, "/img/a.png" becomes
        // URLs.BASE_URL + "/img/a.png", while null and empty pass through as they are.
        if (imgurl != null && !"".equals(imgurl) && !imgurl.contains("http")) {
            imgurl = URLs.BASE_URL + imgurl;
        }
        return imgurl;
    }

    /**
     * 处理后面只保留两位数小数
     *
     * @param lastHead 处理过开头地址的地址
     * @return 最后处理后面小数的地址
     */
    public static String getPointTwo(String lastHead) {
        // Truncates rather than rounds, keeping at most two characters after the first dot:
        // "12.3456" gives "12.34" and "12.3" stays as it is. A null argument throws.
        if (lastHead.contains(".")) {
            int dot;
            dot = lastHead.indexOf(".");
            int length = lastHead.length();
            if (length > dot + 3) {
                lastHead = lastHead.substring(0, dot + 3);
            }
        }
        return lastHead;
    }

    /**
     * 过滤敏感字眼
     *
     * @param strContent
     * @return
     */
    public static String filterWord(String strContent) {
        String strContentFinal = strContent;
        // The text "null" is left unfiltered, just like null and empty.
        if (!TextUtils.isEmpty(strContentFinal) && !"null".equals(strContentFinal)) {
            SensitivewordFilterUtil filterUtil = new SensitivewordFilterUtil();
            strContentFinal = filterUtil.replaceSensitiveWord(strContentFinal, 2, "*");
        }
        return strContentFinal;
    }

    /**
     * 判断是否有过滤字符
     *
     * @param content      提交的内容
     * @param filterString 过滤后的内容
     * @return 是否过滤字符
     */
    public static boolean isSame(final String content, String filterString, final Activity context) {
        // Returns false only when both strings are non-empty and differ. An empty content or
        // filtered string counts as unchanged.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(filterString)) {
            if (!content.equals(filterString)) {
                // Posting the toast through runOnUiThread lets this check be called from a
                // background thread.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context.getApplicationContext(), "您输入的内容有敏感词,已过滤.请重新提交!", Toast.LENGTH_SHORT).show();
                    }
                });
                return false;
            }
        }
        return true;
    }
}
