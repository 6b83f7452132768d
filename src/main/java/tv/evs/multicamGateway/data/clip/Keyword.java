package tv.evs.multicamGateway.data.clip;

import tv.evs.commons.cache.AbstractPersistent;

/**
 * A keyword of the server's keyword list: its number in the list and its text.
 */
public class Keyword extends AbstractPersistent {

	private int number;
	private String keyword;

	public Keyword() {
		super();
		keyword = "";
	}

	public Keyword(int number, String keyword) {
		super();
		this.number = number;
		this.keyword = keyword;
	}

	/**
	 * Counted in characters, as for clip names.
	 */
	public static int getNameMaxSize() {
		return 24;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public String toString() {
		return number + ": " + keyword;
	}
}
