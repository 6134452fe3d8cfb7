/*
 * Holds one lazily created FinalHttp subclass instance so that callers such as GetWeahterThread
 * share a single client.
 */
package net.selrenix.sunfuyongl.tvshake.service;

import net.tsz.afinal.FinalHttp;

public class ObjFinalHttp extends FinalHttp {
	private static ObjFinalHttp instance = null;

	private ObjFinalHttp() {
	}

	public static ObjFinalHttp getFinalHttp() {
		if (instance == null) {
			instance = new ObjFinalHttp();
		}
		return instance;
	}

}
