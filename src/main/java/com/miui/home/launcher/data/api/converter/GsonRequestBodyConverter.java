/*
 * Serializes a request body object to JSON with the given Gson type adapter. It wraps the UTF-8
 * bytes in an OkHttp RequestBody typed application/json.
 */
package com.miui.home.launcher.data.api.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public final class GsonRequestBodyConverter<T> implements Converter {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final TypeAdapter<T> adapter;
    private final Gson gson;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public final Object convert(Object obj) throws IOException {
        okio.Buffer buffer = new okio.Buffer();
        com.google.gson.stream.JsonWriter jsonWriter = this.gson.newJsonWriter(new OutputStreamWriter(buffer.outputStream(), UTF_8));
        // A String body, such as the encrypted package list, is written as a quoted and escaped
        // JSON string literal.
        this.adapter.write(jsonWriter, (T) obj);
        // Closing the writer flushes the OutputStreamWriter into the buffer, so it must happen
        // before the bytes are read out.
        jsonWriter.close();
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
