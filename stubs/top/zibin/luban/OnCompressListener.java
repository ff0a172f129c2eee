// Stand-in for Luban 1.0.x (not served by any registry here): hears how a compression went.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
