// Stand-in for the Rong IM SDK annotation io.rong.imkit.model.ConversationProviderTag: put on a conversation
// provider, names the conversation type it draws in the conversation list (ConversationType.getName(), e.g.
// "private"). Registering a provider replaces the one for that type.
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConversationProviderTag {
    String conversationType();
}
