// Stand-in for the Rong IM SDK annotation io.rong.imlib.MessageTag: names a message type ("object name") and
// says whether messages of that type are stored (ISPERSISTED) and counted as unread (ISCOUNTED).
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Neither stored nor counted. */
    int NONE = 0;
    /** Stored in the conversation. */
    int ISPERSISTED = 1;
    /** Stored and counted as unread when received (includes ISPERSISTED). */
    int ISCOUNTED = 3;

    /** The message type's object name, e.g. "RC:TxtMsg". */
    String value();

    int flag() default NONE;
}
