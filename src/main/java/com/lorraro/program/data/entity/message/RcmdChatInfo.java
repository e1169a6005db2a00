/*
 * Plain holder for three strings (a line id, a pois value and a description), set and read through
 * accessors with no validation of format or content.
 */
package com.lorraro.program.data.entity.message;

public class RcmdChatInfo
{
    private String lineId;

    private String pois;

    private String description;

    public String getLineId()
    {
        return lineId;
    }

    public void setLineId(String lineId)
    {
        this.lineId = lineId;
    }

    public String getPois()
    {
        return pois;
    }

    public void setPois(String pois)
    {
        this.pois = pois;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
}
