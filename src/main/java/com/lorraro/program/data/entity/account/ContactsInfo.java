/*
 * A plain name and mobile pair with a no-argument constructor and setters, so a JSON library can
 * create it and read it back through the getters.
 */
package com.lorraro.program.data.entity.account;

/**
 * 通讯录联系人，上传匹配时以 JSON 数组提交(name, mobile)
 */
public class ContactsInfo {
    private String name;
    private String mobile;

    public ContactsInfo() {
    }

    public ContactsInfo(String name, String mobile) {
        this.name = name;
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
