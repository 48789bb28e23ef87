package com.norbevia.atom.request;

import com.norbevia.portal.utils.LocalizableException;

/**
 * The service's own checked exception: a message id, optional arguments and the root cause that
 * ErrorUtils unwraps.
 */
public class AtomException extends LocalizableException {

	/**
	 * Kept fixed so serialized instances still read after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	public AtomException(String msgId) {
		super(msgId);
	}

	public AtomException(String msgId, Object[] args) {
		super(msgId, args);
	}

	public AtomException(String msgId, Throwable rootCause) {
		super(msgId, rootCause);
	}

	public AtomException(String msgId, Object[] args, Throwable rootCause) {
		super(msgId, args, rootCause);
	}
}
