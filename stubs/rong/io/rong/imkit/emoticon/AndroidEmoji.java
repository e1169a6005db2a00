/*
 * Stand-in for RongCloud IM kit 2.x (io.rong.imkit.emoticon.AndroidEmoji): the stand-in has no
 * emoji images, so text stays as it is.
 */
package io.rong.imkit.emoticon;

public class AndroidEmoji {

    public static CharSequence ensure(String input) {
        return input;
    }
}
