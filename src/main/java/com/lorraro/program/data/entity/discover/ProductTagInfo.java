/*
 * Single-field holder for a product tag name, set and read through the bean accessors.
 */
package com.lorraro.program.data.entity.discover;

/**
 * 描述：产品标签
 */
public class ProductTagInfo {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
