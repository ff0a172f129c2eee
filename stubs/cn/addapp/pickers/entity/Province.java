// Stand-in for AndroidPicker (cn.addapp.pickers, not served by any registry here): a province of an address.
package cn.addapp.pickers.entity;

public class Province extends Area {
}
