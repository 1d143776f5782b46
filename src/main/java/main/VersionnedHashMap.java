/*
 * HashMap that also carries an integer version and a version string, both fixed at construction;
 * isNewer compares the integer versions only.
 */
package main;

import java.util.HashMap;
import java.util.Map;

public class VersionnedHashMap<K, V> extends HashMap<K, V>{
	
	private static final long serialVersionUID = -155439448756517308L;
	
	private final int version;
	private final String StringVersion;
	
	public VersionnedHashMap(int initialCapacity, float loadFactor, int version, String StringVersion){
		super(initialCapacity, loadFactor);
		this.version = version;
		this.StringVersion = StringVersion;
	}
	
	public VersionnedHashMap(int initialCapacity, int version, String StringVersion){
		super(initialCapacity);
		this.version = version;
		this.StringVersion = StringVersion;
	}
	
	public VersionnedHashMap(int version, String StringVersion){
		this.version = version;
		this.StringVersion = StringVersion;
	}
	
	public VersionnedHashMap(Map<? extends K, ? extends V> m, int version, String StringVersion){
		super(m);
		this.version = version;
		this.StringVersion = StringVersion;
	}
	
	public int getVersion() { return version; }
	public String getStringVersion() { return StringVersion; }

	/**
	 * True only when the other map's version is strictly greater, e.g. this 11 with the other 12
	 * gives true, while 11 or 10 gives false; the string versions are ignored.
	 */
	public boolean isNewer(VersionnedHashMap<K, V> object){
		if(object.getVersion() != this.getVersion() && object.getVersion() >= this.getVersion())
			return true;
		else return false;
	}

}
