package l.z.a;

import e.c.c.e_2;
import e.c.c.t;

import i.a0;
import i.f0;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import l.h_2;

final class b<T> implements h_2<T, f0> {
    /**
     * The declared charset must stay in step with d, which is the charset the writer encodes with.
     */
    private static final a0 c = a0.e("application/json; charset=UTF-8");
    private static final Charset d = Charset.forName("UTF-8");

    private final e_2 a;
    private final t<T> b;

    b(e_2 gson, t<T> adapter) {
        this.a = gson;
        this.b = adapter;
    }

    @Override public f0 a(T value) throws IOException {
        j.e_2 buffer = new j.e_2();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.i0(), d);
        e.c.c.y.c_2 jsonWriter = a.k(writer);
        b.d(jsonWriter, value);
        // This must run before buffer.o(). Output still held in the OutputStreamWriter would
        // otherwise be missing from the body.
        jsonWriter.close();
        return f0.d(c, buffer.o());
    }
}
