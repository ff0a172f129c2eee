// Stand-in for AndroidPicker (cn.addapp.pickers, not served by any registry here): a city of an address.
package cn.addapp.pickers.entity;

public class City extends Area {
}
