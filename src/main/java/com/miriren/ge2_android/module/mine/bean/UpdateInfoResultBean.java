package com.miriren.ge2_android.module.mine.bean;

/**
 * Reply of updateInfo, userPasswordForget and bindingPhone. status "2" means success.
 */
public class UpdateInfoResultBean {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
