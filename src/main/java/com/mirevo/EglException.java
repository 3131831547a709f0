package com.mirevo;

import com.mirevo.engine.InternalException;

import javax.microedition.khronos.egl.EGL10;

/**
 * Exception thrown by the engine when the EGL system experiences a
 * fatal error.
 *
 */
class EglException extends InternalException {

	/**
	 * Stays EGL_SUCCESS when the exception comes from a failed success check rather than a pending
	 * EGL error. setSurface tests this code.
	 */
	private int errorCode = EGL10.EGL_SUCCESS;

	/**
	 * Instantiates a new EGL exception.
	 *
	 * @param message Error message
	 */
	public EglException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new EGL exception.
	 *
	 * @param message Error message
	 * @param errorCode EGL error code
	 */
	public EglException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}
	
	public int getErrorCode() {
		return errorCode;
	}
}
