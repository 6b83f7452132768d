package tv.evs.lsmTablet.server;

import tv.evs.multicamGateway.data.server.Server;

/**
 * Class to represent an server that can be selected.
 */
public class SelectableServer {

	/**
	 * All pages flag by default.
	 */
	public static int APP_PAGES_SELECTED = 0x3FF;

	/**
	 * The server presented
	 */
	private Server server = null;

	/**
	 * Bitmask of the selected pages.
	 */
	private int selectedPages = APP_PAGES_SELECTED;

	/**
	 * Constructor.
	 * @param pServer The server to present.
	 * @param pSelectedByDfault Indicate if this one selected initialized.
	 */
	public SelectableServer(Server pServer, boolean pSelectedByDfault) {
		// Pages start as the full mask, so a new element reports every page selected.
		server = pServer;
		selectedPages = APP_PAGES_SELECTED;
		setSelected(pSelectedByDfault);
	}

	/**
	 * Constructor.
	 * @param pServer The server to present.
	 * @param pSelectedByDefault Indicate if this one selected or not when initializing.
	 * @param pPagesSelected Bitmask of the 10 pages to define wich ones are selected/unselected (0x3FF = All selected)
	 */
	public SelectableServer(Server pServer, boolean pSelectedByDefault, int pPagesSelected) {
		// pPagesSelected is stored as given. Extra bits above the tenth are kept, so 0x7FF makes
		// AreAllPagesSelected false even though pages 1 to 10 all read as selected.
		server = pServer;
		setSelected(pSelectedByDefault);
		selectedPages = pPagesSelected;
	}


	/**
	 * Get the server.
	 * @return The server that this one contain.
	 */
	public Server getServer() {
		return server;
	}

	/**
	 * Set the server.
	 * @param pServer The server to set.
	 */
	public void setServer(final Server pServer) {
		this.server = pServer;
	}

	/**
	 * Indicate if all pages are selected.
	 * @return True if all pages are selected.
	 */
	public boolean AreAllPagesSelected() {
		// Exact match on the ten-bit mask; any other value, including one with extra bits, counts
		// as not all.
		return selectedPages == APP_PAGES_SELECTED;
	}

	/**
	 * Set all pages to selected or not.
	 * @param pSelected True if all pages must be selected, otherwise false.
	 */
	public void setAllPagesSelected(boolean pSelected) {
		if (pSelected) {
			selectedPages = APP_PAGES_SELECTED;
		} else {
			selectedPages = 0;
		}
	}

	/**
	 * Indicate if the page is currently selected.
	 * @param pPage Index of the page.
	 * @return True if the page is selected.
	 */
	public boolean isPageSelected(int pPage) {
		// Pages are numbered 1 to 10 and page N is bit N-1, e.g. page 10 is bit 9 (0x200).
		// Out-of-range pages always read as unselected.
		return (pPage > 0 && pPage <= 10) && ((1<<(pPage-1)) & selectedPages) > 0;
	}

	/**
	 * Set the page to selected or not.
	 * @param pPage Index of the page.
	 * @param pSelected True if the page must be selected, otherwise false.
	 */
	public void setPageSelected(int pPage, boolean pSelected) {
		// Out-of-range pages are silently ignored and the mask is left unchanged.
		if (pPage > 0 && pPage <= 10) {
			if (pSelected) {
				selectedPages |= (1<<(pPage-1));
			} else {
				selectedPages &= ~(1<<(pPage-1));
			}
		}
	}

	/**
	 * Get all the selected pages.
	 * @return A bitmask of 10 bits represent the 10 pages, a 1 at the position N = selected.
	 */
	public int getSelectedPages() {
		return selectedPages;
	}

	/**
	 * Indicate if the server is currently selected.
	 * @return True if the server is selected.
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Set the server to selected or not.
	 * @param pSelected True if the server is selected, otherwise false.
	 */
	public void setSelected(boolean pSelected) {
		this.selected = pSelected;
	}

	/**
	 * Indicate if the server is currently selected.
	 */
	private boolean selected = false;

	/**
	 * Extract the string from the server.
	 * @see Object#toString()
	 */
	public String toString() {
		String s = " - Pages: ";
		if (selectedPages == APP_PAGES_SELECTED) {
			s +="ALL";
		} else if (selectedPages == 0) {
			s +="NONE";
		} else {
			// Page 10 prints as "0", matching the toggle order and keyboard keys 1..9 then 0. For
			// example, pages 1, 3 and 10 print "130".
			for (int i=1;i<=10;i++) {
				if (isPageSelected(i)) {
					s+=(i<10?Integer.toString(i):"0");
				}
			}
		}
		// Requires a non-null server.
		return server.getDescription() + " - " + (selected?"ON":"OFF") + s;
	}
}
