package com.miriren.ge2_android.index_ui.bean;

/**
 * Reply of userRegister. status "2" means the account was created.
 */
public class RegisterBean {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
