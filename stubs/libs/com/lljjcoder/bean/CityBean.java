// Stand-in for citypicker (not served by Maven Central): a city picked in CityPickerView;
// toString() is its name.
package com.lljjcoder.bean;

public class CityBean {
    private final String name;

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
