// Stand-in for AndroidPicker (cn.addapp.pickers, not served by any registry here): a county of an address.
package cn.addapp.pickers.entity;

public class County extends Area {
}
