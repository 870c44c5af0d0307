// Stand-in of the social sign-in/share SDK: the entity handed to revoke and share callbacks.
package com.umeng.socialize.bean;

public class SocializeEntity {

	public final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
