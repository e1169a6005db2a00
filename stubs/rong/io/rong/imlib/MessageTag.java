/*
 * Stand-in for RongCloud IM 2.x (io.rong.imlib.MessageTag): the annotation a message content
 * class carries, naming its type on the wire and whether it is stored and counted as unread.
 * Only the members the app uses; no vendor code.
 */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {

    /** Not stored, not counted. */
    int NONE = 0;
    /** Stored in the conversation. */
    int ISPERSISTED = 1;
    /** Stored and counted as unread on the receiving side. */
    int ISCOUNTED = 3;

    String value();

    int flag() default NONE;
}
