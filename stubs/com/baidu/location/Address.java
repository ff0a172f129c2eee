// Stand-in for the Baidu Location SDK (not served by any registry here): the address text of a fix.
package com.baidu.location;

public class Address {

    public final String address;

    Address(String address) {
        this.address = address;
    }
}
