// Stand-in for Google Analytics' StandardExceptionParser: describes a throwable in one line, e.g.
// "IllegalStateException (boom) @Foo:bar(Foo.java:12) {main}".
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StandardExceptionParser {
    private final List<String> packages = new ArrayList<>();

    /** When packages are given, the first stack frame inside one of them is reported. */
    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
        if (additionalPackages != null) {
            packages.addAll(additionalPackages);
        }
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
            StackTraceElement frame = pickFrame(t.getStackTrace());
            if (frame != null) {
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

    private StackTraceElement pickFrame(StackTraceElement[] frames) {
        if (frames == null || frames.length == 0) {
            return null;
        }
        for (StackTraceElement frame : frames) {
            for (String pkg : packages) {
                if (frame.getClassName().startsWith(pkg)) {
                    return frame;
                }
            }
        }
        return frames[0];
    }
}
