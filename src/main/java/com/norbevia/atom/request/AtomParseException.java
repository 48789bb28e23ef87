package com.norbevia.atom.request;

/**
 * Raised when a request cannot be mapped or parsed; it adds no state and only forwards to the
 * AtomException constructors.
 */
public class AtomParseException extends AtomException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * @param msgId
	 */
	public AtomParseException(String msgId) {
		super(msgId);
	}

	/**
	 * Constructor
	 * @param msgId
	 * @param args
	 */
	public AtomParseException(String msgId, Object[] args) {
        super(msgId, args);
    }

    /**
     * Constructor
     * @param msgId
     * @param e
     */
    public AtomParseException(String msgId, Exception e) {
        super(msgId, e);
    }

    /**
     * Constructor
     * @param sId
     * @param args
     * @param rootCause
     */
    public AtomParseException(String sId, Object[] args, Throwable rootCause) {
        super(sId, args, rootCause);
    }
}
