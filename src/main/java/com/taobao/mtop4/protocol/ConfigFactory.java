/*
 * Holds one process-wide Config, built once in the static initializer as a DefaultConfig given a
 * fixed device id and ttid and then loaded. getGlobalConfig returns that same instance.
 */
package com.taobao.mtop4.protocol;

import com.taobao.mtop4.domain.Config;
import com.taobao.mtop4.domain.DefaultConfig;

public class ConfigFactory {
	private static Config globalConfig;
	
	static {
		ConfigFactory.globalConfig = new DefaultConfig();
		ConfigFactory.globalConfig.setDeviceid("123456");
		ConfigFactory.globalConfig.setTtid("30000@taobao_iphone_4.0.0");
		ConfigFactory.globalConfig.load();
	}

	public static Config getGlobalConfig() {
		return ConfigFactory.globalConfig;
	}
	
}
