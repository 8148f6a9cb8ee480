package l.z.a;

import e.c.c.e_2;
import e.c.c.k_2;
import e.c.c.t;
import e.c.c.y.d_2;

import i.h0;

import java.net.MalformedURLException;
import java.net.UnknownHostException;

import l.h_2;

final class c_2<T> implements h_2<h0, T> {
    private final e_2 a;
    private final t<T> b_3;

    c_2(e_2 gson, t<T> adapter) {
        this.a = gson;
        this.b_3 = adapter;
    }

    @Override public T a(h0 value) throws d_2, MalformedURLException, UnknownHostException {
        e.c.c.y.a jsonReader = a.j(value.charStream());
        try {
            T result = b_3.b(jsonReader);
            // Any content left after the first value makes the call throw, so trailing data is not
            // silently dropped.
            if (jsonReader.k0() != e.c.c.y.b.END_DOCUMENT) {
                throw new k_2("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            value.close();
        }
    }
}
