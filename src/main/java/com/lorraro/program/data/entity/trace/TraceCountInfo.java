/*
 * Holds a user's visited-country and destination counts, a last-update time string, a user
 * reference and a remind flag, with helpers that format or sum the two counts for display.
 */
package com.lorraro.program.data.entity.trace;

import com.lorraro.program.data.db.UserInfo;

public class TraceCountInfo
{
    /**
     * 国家数
     */
    private int countryCount;

    /**
     * 目的地数
     */
    private int targetCount;

    /**
     * 上次统计时间
     */
    private String lastUpdateTime;

    private UserInfo user;

    public int getCountryCount()
    {
        return countryCount;
    }

    public void setCountryCount(int countryCount)
    {
        this.countryCount = countryCount;
    }

    public int getTargetCount()
    {
        return targetCount;
    }

    public void setTargetCount(int targetCount)
    {
        this.targetCount = targetCount;
    }

    public String getLastUpdateTime()
    {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime)
    {
        this.lastUpdateTime = lastUpdateTime;
    }

    public UserInfo getUser()
    {
        return user;
    }

    public void setUser(UserInfo user)
    {
        this.user = user;
    }

    /**
     * 获取我的足迹总计数字
     */
    public String getMyTotalString()
    {
        // With 3 countries and 12 destinations this yields "3国家  12目的地", with two spaces between
        // the parts.
        return countryCount + "国家  " + targetCount + "目的地";
    }

    /**
     * 获取足迹总计数字
     */
    public String getTotalString()
    {
        // The same counts in longer wording, e.g. 3 and 12 give "去过3个国家  12个目的地".
        return "去过" + countryCount + "个国家  " + targetCount + "个目的地";
    }

    public int getTotalCount()
    {
        // Plain int sum of both counts, e.g. 3 + 12 = 15.
        return countryCount + targetCount;
    }

    /**
     * Declared after the methods; it is read through isRemind() and written through setRemind().
     */
    private boolean isRemind;

    public boolean isRemind()
    {
        return isRemind;
    }

    public void setRemind(boolean remind)
    {
        isRemind = remind;
    }

}
