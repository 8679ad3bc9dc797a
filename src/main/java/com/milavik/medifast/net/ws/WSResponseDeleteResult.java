/*
 * Gson reads this delete push with the ids one level down, at data.ids. When the push omits them,
 * data and the ids stay null.
 */
package com.milavik.medifast.net.ws;

import java.util.List;

/**
 * This class is the push with the ids of the messages that were deleted.
 * 
 */
public class WSResponseDeleteResult extends WSResponseMessage {

	private DeleteResult data;

	public DeleteResult getData() {
		return data;
	}

	public void setData(final DeleteResult data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "WSResponseDeleteResult [data=" + data + ", toString()=" + super.toString() + "]";
	}

	/**
	 * Static, so it is made without any WSResponseDeleteResult instance; Gson fills ids from the
	 * array of that name.
	 */
	public static class DeleteResult {

		private List<Integer> ids;

		public List<Integer> getIds() {
			return ids;
		}

		public void setIds(final List<Integer> ids) {
			this.ids = ids;
		}

		@Override
		public String toString() {
			return "DeleteResult [ids=" + ids + "]";
		}
	}
}
