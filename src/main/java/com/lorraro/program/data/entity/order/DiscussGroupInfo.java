/*
 * Holds a group id, name, cover image URL and product code for one discussion group, all as
 * strings with getters and setters.
 */
package com.lorraro.program.data.entity.order;

public class DiscussGroupInfo {
    private String imGroupId;
    private String name;
    private String coverImageUrl;
    /**
     * Where GroupInfo keys its group by lineId, this class carries productCode in that place.
     */
    private String productCode;

    public String getImGroupId() {
        return imGroupId;
    }

    public void setImGroupId(String imGroupId) {
        this.imGroupId = imGroupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
