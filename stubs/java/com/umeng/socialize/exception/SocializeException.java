// Stand-in of the social sign-in/share SDK: the error handed to a failed sign-in.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {

	public SocializeException(String message) {
		super(message);
	}
}
