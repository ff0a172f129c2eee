/*
 * Carries a single public string message as an event payload.
 */
package com.miriren.ge2_android.utils;

public class MessageEvent {

 public String message;

  public  MessageEvent(String message){
      this.message=message;
  }
}
