/*
 * Keeps feedback mail settings copied from a Builder in static fields, which FeedbackMailTask
 * reads. Every construction overwrites them, so the most recently built instance decides what gets
 * sent.
 */
package com.miui.home.launcher.f;

public final class FeedbackMailer {
    static String email;
    static String text;
    static String subject;
    private static String title;

    /**
     * Package-visible entry point. The byte argument is ignored and only selects this overload.
     */
    FeedbackMailer(Builder builder, byte unused) {
        this(builder);
    }

    private FeedbackMailer(Builder builder) {
        email = builder.email;
        text = builder.text;
        subject = builder.subject;
        title = builder.title;
    }

    public static final class Builder {
        String email;
        String text;
        String subject;
        String title;
    }
}
