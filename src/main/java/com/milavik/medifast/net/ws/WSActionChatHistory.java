package com.milavik.medifast.net.ws;

/**
 * This class is used to represent a WSActionChatHistory to the server.
 * 
 */
public class WSActionChatHistory extends WSActionMessage {

	private int with;
	private int nextmsgid;
	
	/**
	 * A no-argument constructor leaves with and nextmsgid at 0, and action keeps whatever the base
	 * class gives it.
	 */
	public WSActionChatHistory() {
		
	}
	
	/**
	 * The action field is inherited from WSActionMessage, so it is set here rather than passed to
	 * super(). The call to super() runs the no-argument base constructor first.
	 */
	public WSActionChatHistory(final int action, final int with, final int nextmsgid) {
		super();
		this.action = action;
		this.with = with;
		this.nextmsgid = nextmsgid;
	}

	/**
	 * Returns message id.
	 * 
	 * @return Returns the message id.
	 */
	public int getNextmsgid() {
		return nextmsgid;
	}


	/**
	 * Sets the message id.
	 * 
	 * @param nextmsgid the message id
	 */
	public void setNextmsgid(final int nextmsgid) {
		this.nextmsgid = nextmsgid;
	}

	/**
	 * Returns the id the chat history is with.
	 * 
	 * @return Returns the id the chat history is with.
	 */
	public int getWith() {
		return with;
	}

	/**
	 * Sets the id the chat history is with.
	 * 
	 * @param with the id the chat history is with.
	 */
	public void setWith(final int with) {
		this.with = with;
	}

	@Override
	public String toString() {
		// The output includes the base text, which holds the action.
		return "WSActionChatHistory [with=" + with + ", nextmsgid=" + nextmsgid
				+ ", toString()=" + super.toString() + "]";
	}
}
