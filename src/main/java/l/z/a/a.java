package l.z.a;

import e.c.c.e_2;
import e.c.c.t;

import i.f0;
import i.h0;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

import l.h_2;
import l.u;

public final class a extends h_2.a {
    /**
     * Create an instance using a default {@link e_2} instance for conversion.
     */
    public static a f() {
        return g(new e_2());
    }

    /** Create an instance using {@code gson} for conversion.
     */
    public static a g(e_2 gson) {
        // Null is rejected here, so the private constructor and both converter factories can use
        // a_4 without their own checks.
        Objects.requireNonNull(gson, "gson == null");
        return new a(gson);
    }

    private final e_2 a_4;

    private a(e_2 gson) {
        this.a_4 = gson;
    }

    @Override
    public h_2<?, f0> c(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, u retrofit) {
        // The adapter depends only on type. The annotations and retrofit are not consulted, and
        // both directions share the same a_4.
        t<?> adapter = a_4.f(e.c.c.x.a.b(type));
        return new b<>(a_4, adapter);
    }

    @Override
    public h_2<h0, ?> d(Type type, Annotation[] annotations,
                                                               u retrofit) {
        t<?> adapter = a_4.f(e.c.c.x.a.b(type));
        return new c_2<>(a_4, adapter);
    }
}
