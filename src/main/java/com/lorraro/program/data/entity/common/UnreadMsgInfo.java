/*
 * Holds two unread-message counters, one for system messages and one for friend messages; each
 * stays 0 when it is not set.
 */
package com.lorraro.program.data.entity.common;

public class UnreadMsgInfo {
    private int systems;
    private int friends;

    public int getSystems() {
        return systems;
    }

    public void setSystems(int systems) {
        this.systems = systems;
    }

    public int getFriends() {
        return friends;
    }

    public void setFriends(int friends) {
        this.friends = friends;
    }
}
