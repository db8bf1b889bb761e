package com.taobao.mtop4.tools;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Writes a number, char or boolean as a JSON string of its String.valueOf, e.g. 5 as "5".
 */
public class DefaultSerializer extends com.fasterxml.jackson.databind.JsonSerializer<Object> {

	@Override
	public void serialize(Object value, JsonGenerator gen, SerializerProvider provider)
			throws IOException {
		// A double keeps Java's text form: 1e10 is written as "1.0E10", not "10000000000".
		gen.writeString(String.valueOf(value));
	}
}
