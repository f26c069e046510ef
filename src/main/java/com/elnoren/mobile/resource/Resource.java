package com.elnoren.mobile.resource;

/**
 * 资源文件夹
 */
public class Resource {

    private final long id;
    private final String name;

    public Resource(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    // 文件夹列表显示名称
    @Override
    public String toString() {
        return name;
    }
}
