// Stand-in for the Rong IM SDK annotation io.rong.imkit.model.ProviderTag: put on a message provider
// (template), names the MessageContent type it draws and how the chat screen places it. The stand-in's chat
// screen honours showPortrait, centerInHorizontal and (in the conversation list) showSummaryWithName; it has
// no upload progress or read receipts, so showProgress and showReadState change nothing.
package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    boolean showPortrait() default true;

    boolean centerInHorizontal() default false;

    boolean showProgress() default true;

    boolean showSummaryWithName() default true;

    boolean showReadState() default false;
}
