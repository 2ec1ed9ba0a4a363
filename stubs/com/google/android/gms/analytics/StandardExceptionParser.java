// Stand-in for Google Analytics' StandardExceptionParser: describes a throwable in one line, e.g.
// "IllegalStateException (boom) @Foo:bar(Foo.java:12) {main}".
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

/**
 * Ignores both constructor arguments and reports the topmost frame, whereas the Analytics parser
 * picks the first frame in the app's own or the added packages.
 */
public class StandardExceptionParser {
    /** The game passes no extra packages; the throwing frame is reported. */
    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    public String getDescription(String threadName, Throwable t) {
        StringBuilder sb = new StringBuilder();
        if (t == null) {
            sb.append("Unknown exception");
        } else {
            sb.append(t.getClass().getSimpleName());
            if (t.getMessage() != null) {
                sb.append(" (").append(t.getMessage()).append(')');
            }
            StackTraceElement[] frames = t.getStackTrace();
            if (frames.length > 0) {
                StackTraceElement frame = frames[0];
                String cls = frame.getClassName();
                sb.append(" @").append(cls.substring(cls.lastIndexOf('.') + 1))
                        .append(':').append(frame.getMethodName())
                        .append('(').append(frame.getFileName() == null ? "Unknown Source" : frame.getFileName());
                if (frame.getLineNumber() >= 0) {
                    sb.append(':').append(frame.getLineNumber());
                }
                sb.append(')');
            }
        }
        if (threadName != null) {
            sb.append(" {").append(threadName).append('}');
        }
        return sb.toString();
    }
}
