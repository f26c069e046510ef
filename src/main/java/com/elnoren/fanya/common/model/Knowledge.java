/*
 * Chapter record with an id and a name, Serializable so it can travel inside a Course.
 */
package com.elnoren.fanya.common.model;

import java.io.Serializable;

/**
 * 章节(知识点)
 */
public class Knowledge implements Serializable {

    public String id;
    public String name;
}
