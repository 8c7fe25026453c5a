/*
 * Subclasses inherit Serializable, so any field they add must be serialisable or marked transient.
 */
package com.jaldevo.lib.base;

import java.io.Serializable;

/**
 * 实体类基类，可序列化以便通过 Intent 传递。
 */
public class BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public BaseBean() {
    }
}
