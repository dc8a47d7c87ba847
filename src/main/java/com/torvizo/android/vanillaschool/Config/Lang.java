/*
 * Serializable holder for a language code, its display name and a flow string; all three are set
 * at construction and exposed only through getters.
 */
package com.torvizo.android.vanillaschool.Config;

import java.io.Serializable;

public class Lang implements Serializable 	{
	private static final long serialVersionUID = 1L;
	private String _strLang;
	private String _strDispName;
	private String _flow;
	
	public Lang(String lang, String displayName, String flow) {
		this._strLang = lang;
		this._strDispName = displayName;
		this._flow = flow;
	}
	
	public String getLang() {
		return this._strLang;
	}
	public String getDispName() {
		return _strDispName;
	}	
	public String getFlow() {
		return _flow;
	}
}
