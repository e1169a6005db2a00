/*
 * Data holder for one product line in search results; every field is a plain getter and setter
 * pair except the minimum price, which is stored as a double and read back as text.
 */
package com.lorraro.program.data.entity.discover;

import java.util.List;

/**
 * 描述：全局搜索-->产品线信息
 * －－－－－－－－－－－－－
 */
public class SearchProductInfo {

    private String productCode;     // 产品编号
    private String coverImageUrl;   // 封面图片url
    private String departurePlace;  // 出发地
    private String name;            // 产品名称
    private List<ProductTagInfo> tagList; // 行程标签列表
    /**
     * 最低售价
     */
    private double minSalePrice;

    /**
     * 销量
     */
    private int saleCount;


    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getDeparturePlace() {
        return departurePlace;
    }

    public void setDeparturePlace(String departurePlace) {
        this.departurePlace = departurePlace;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ProductTagInfo> getTagList() {
        return tagList;
    }

    public void setTagList(List<ProductTagInfo> tagList) {
        this.tagList = tagList;
    }

    /**
     * Converts through String.valueOf, so a price of 199 is returned as "199.0", and a price that
     * was never set, left at its default of zero, as "0.0"; callers that need a number must parse
     * it.
     */
    public String getMinSalePrice() {
        return String.valueOf(minSalePrice);
    }

    public void setMinSalePrice(double minSalePrice) {
        this.minSalePrice = minSalePrice;
    }

    /**
     * Defaults to 0 when the field was never set.
     */
    public int getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }
}
