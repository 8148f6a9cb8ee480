package l.z.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class a extends Converter.Factory {
    /**
     * Create an instance using a default {@link Gson} instance for conversion.
     */
    public static a f() {
        return g(new Gson());
    }

    /** Create an instance using {@code gson} for conversion.
     */
    public static a g(Gson gson) {
        // Null is rejected here, so the private constructor and both converter factories can use
        // a_4 without their own checks.
        Objects.requireNonNull(gson, "gson == null");
        return new a(gson);
    }

    private final Gson a_4;

    private a(Gson gson) {
        this.a_4 = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The adapter depends only on type. The annotations and retrofit are not consulted, and
        // both directions share the same a_4.
        TypeAdapter<?> adapter = a_4.getAdapter(com.google.gson.reflect.TypeToken.get(type));
        return new b<>(a_4, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                               Retrofit retrofit) {
        TypeAdapter<?> adapter = a_4.getAdapter(com.google.gson.reflect.TypeToken.get(type));
        return new c_2<>(a_4, adapter);
    }
}
