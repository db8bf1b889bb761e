/*
 * Jackson module whose only setup work is to keep the SetupContext it is given, so JsonSerializer
 * can add serializers through getContext() after registration. It reports a fixed name and
 * version.
 */
package com.taobao.mtop4.tools;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.Module;

public class MtopClientJacksonModule extends Module {
	private SetupContext context;
	public SetupContext getContext() {
		return context;
	}
	public void setContext(SetupContext context) {
		this.context = context;
	}
	
	@Override
	public String getModuleName() {
		return "api.m.taobao.com";
	}
	
	@Override
	public void setupModule(SetupContext context) {
		this.context = context;
	}
	
	@Override
	public Version version() {
		return new Version(1,1,1,"1.0","com.taobao.wireless","mtop4-server-sdk");
	}

}
