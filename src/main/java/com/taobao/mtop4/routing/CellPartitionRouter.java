/*
 * Router that answers selectDomain with its domain field, which starts as null.
 */
package com.taobao.mtop4.routing;

import com.taobao.mtop4.domain.InternalApiRequest;

public class CellPartitionRouter implements Router {
	private String domain = null;

	public String selectDomain(InternalApiRequest request) {
		// TODO routing
		return this.domain;
	}
}
