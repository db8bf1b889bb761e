/*
 * Serializes a parameter map to a JSON string with one shared Jackson ObjectMapper. The static
 * block makes the mapper skip null values. It also routes every primitive and boxed number,
 * boolean and char type through DefaultSerializer, which is registered through the module's setup
 * context.
 */
package com.taobao.mtop4.tools;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleSerializers;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonSerializer {
	private static Logger logger = LoggerFactory.getLogger(JsonSerializer.class);
	private static final ObjectMapper mapper = new ObjectMapper();
	static {
		mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		SimpleSerializers sers = new SimpleSerializers();
		DefaultSerializer ser = new DefaultSerializer();
		sers.addSerializer(int.class, ser );
		sers.addSerializer(long.class, ser);
		sers.addSerializer(short.class, ser);
		sers.addSerializer(boolean.class, ser);
		sers.addSerializer(char.class, ser);
		sers.addSerializer(float.class, ser);
		sers.addSerializer(double.class, ser);
		sers.addSerializer(Integer.class, ser);
		sers.addSerializer(Long.class, ser);
		sers.addSerializer(Short.class, ser);
		sers.addSerializer(Boolean.class, ser);
		sers.addSerializer(Character.class, ser);
		sers.addSerializer(Float.class, ser);
		sers.addSerializer(Double.class, ser);
		
		// The module must be registered first, because registerModule calls setupModule, which
		// stores the context that addSerializers is then called on. In the reverse order,
		// getContext() would return null.
		MtopClientJacksonModule module = new MtopClientJacksonModule();
		mapper.registerModule(module);
		module.getContext().addSerializers(sers);
	}
	
	public String serialize(Map<String, Object> map){
		String str = null;
		// On failure the error is logged and null is returned, so callers must handle a null
		// result.
		try {
			str = mapper.writeValueAsString(map);
		} catch (JsonProcessingException e) {
			logger.error("map to json string fail.", e);
		}
		return str;
	}
}
