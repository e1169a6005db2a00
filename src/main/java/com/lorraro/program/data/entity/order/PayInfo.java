/*
 * Holds an order code, product name and price as strings; price is kept as text, so any arithmetic
 * needs an explicit parse, and no rounding or formatting happens here.
 */
package com.lorraro.program.data.entity.order;

public class PayInfo {
    private String orderCode;
    private String productName;
    private String price;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
