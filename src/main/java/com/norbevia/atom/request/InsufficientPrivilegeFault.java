/*
 * AtomException that also carries an int type. Only the first constructor sets it; the other two
 * leave it at 0.
 */
package com.norbevia.atom.request;

public class InsufficientPrivilegeFault extends AtomException {

	private static final long serialVersionUID = 1L;
	/**
	 * The value -1 differs from the 0 that getType returns for faults built without a type.
	 */
	public static int INSUFFICIENT_CAPABILITY = -1;
	int type;

	public InsufficientPrivilegeFault(int type, String msgId) 
	{
		super(msgId);
		this.type = type;
	}

	/**
	 * Constructor
	 * @param msgId
	 * @param args
	 */
	public InsufficientPrivilegeFault(String msgId, Object[] args) {
		super(msgId, args);
	}

	/**
	 * Constructor
	 * @param msgId
	 * @param e
	 */
	public InsufficientPrivilegeFault(String msgId, Exception e) {
		super(msgId, e);
	}
	
	public int getType()
	{
		return type;
	}
}
