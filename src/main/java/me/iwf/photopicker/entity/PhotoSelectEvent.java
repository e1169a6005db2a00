/*
 * Carries a path string and two ints, pos and size; all three are set once by the constructor and
 * only read back through getters.
 */
package me.iwf.photopicker.entity;

public class PhotoSelectEvent{
    private String path;
    private int pos;
    private int size;
    public PhotoSelectEvent(String path, int pos, int size) {
        this.path = path;
        this.pos = pos;
        this.size = size;
    }
    public String getPath() {
        return path;
    }
    public int getPos() {
        return pos;
    }
    public int getSize() {
        return size;
    };
}
