// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Base of the type-safe enum classes: a name (toString) and a value (swigValue). */
abstract class SwigEnum {
    private static final Map<Class<?>, List<SwigEnum>> ALL = new HashMap<>();
    private final String swigName;
    private final int swigValue;

    SwigEnum(String swigName, int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
        synchronized (ALL) {
            ALL.computeIfAbsent(getClass(), k -> new ArrayList<>()).add(this);
        }
    }

    public final int swigValue() {
        return swigValue;
    }

    @Override
    public String toString() {
        return swigName;
    }

    static <T extends SwigEnum> T find(Class<T> type, int value) {
        synchronized (ALL) {
            for (SwigEnum e : ALL.getOrDefault(type, new ArrayList<>())) {
                if (e.swigValue == value) {
                    return type.cast(e);
                }
            }
        }
        throw new IllegalArgumentException("No enum " + type.getSimpleName() + " with value " + value);
    }
}
