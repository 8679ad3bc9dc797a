package com.milavik.medifast.net.ws;

import java.util.List;

/**
 * This class is the response from the server
 * 
 */
public class WSResponseChatHistory extends WSResponseMessage {

	/**
	 * Stays null until setData is called.
	 */
	private ChatHistory data;

	@Override
	public String toString() {
		return "WSResponseChatHistory [data=" + data + ", toString()="
				+ super.toString() + "]";
	}

	/**
	 * Returns the ChatHistory object.
	 * 
	 * @return Returns the ChatHistory object
	 */
	public ChatHistory getData() {
		return data;
	}

	/**
	 * Sets the ChatHistory object.
	 * 
	 * @param data ChatHistory object
	 */
	public void setData(final ChatHistory data) {
		this.data = data;
	}

	/**
	 * This is an inner class, not a static one, so each instance needs an enclosing
	 * WSResponseChatHistory. Creating one by reflection without that outer instance may not work.
	 */
	public class ChatHistory {

		/**
		 * Stays null if it is never set. The list is returned by reference, so callers share it.
		 */
		private List<WSMessage> msgs;
		private int nextmsgid;
		private int with;

		/**
		 * Returns messages id.
		 * 
		 * @return Returns the next messages id
		 */
		public int getNextmsgid() {
			return nextmsgid;
		}

		/**
		 * Sets the next messages id.
		 * 
		 * @param nextmsgid the next messages id
		 */
		public void setNextmsgid(final int nextmsgid) {
			this.nextmsgid = nextmsgid;
		}

		/**
		 * Returns all the list messages.
		 * 
		 * @return Returns all the list messages.
		 */
		public List<WSMessage> getMsgs() {
			return msgs;
		}

		/**
		 * Sets all the list messages.
		 * 
		 * @param msgs the list messages.
		 */
		public void setMsgs(final List<WSMessage> msgs) {
			this.msgs = msgs;
		}

		/**
		 * Returns the with.
		 * 
		 * @return Returns the with.
		 */
		public int getWith() {
			return with;
		}

		/**
		 * Sets the with.
		 * 
		 * @param with the with.
		 */
		public void setWith(final int with) {
			this.with = with;
		}

		@Override
		public String toString() {
			// The messages list is printed in full, so the length of this output grows with the
			// history size.
			return "ChatHistory [with=" + with + ", nextmsgid=" + nextmsgid
					+ ", msgs=" + msgs + "]";
		}
		

	}
}
