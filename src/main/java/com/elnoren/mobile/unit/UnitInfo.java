package com.elnoren.mobile.unit;

import java.io.Serializable;

/**
 * 单位(学校)信息
 */
public class UnitInfo implements Serializable {

    private String name;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
