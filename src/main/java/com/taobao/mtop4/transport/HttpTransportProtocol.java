/*
 * Reports HTTP as its transport type and looks up properties by key in a private map. The map
 * starts empty and the class has no method that fills it, so lookups return null.
 */
package com.taobao.mtop4.transport;

import java.util.HashMap;
import java.util.Map;

public class HttpTransportProtocol implements TransportProtocol {

    private static final TransportProtocolType TRANSPORT_PROTOCOL_TYPE = TransportProtocolType.HTTP;

    private Map<String, String> properties = new HashMap<String, String>();

    @Override
    public TransportProtocolType getTransportProtocolType() {
        return TRANSPORT_PROTOCOL_TYPE;
    }

    @Override
    public String getTransportProperty(String key) {
        return properties.get(key);

    }

}
