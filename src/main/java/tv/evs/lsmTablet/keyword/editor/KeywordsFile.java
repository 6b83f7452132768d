/*
 * Validates keyword file names: the base name must be 1 to 8 characters of US-ASCII and must be
 * neither NO_NAME nor dft_net in any case, and an extension, if present, must be kwd in any case.
 * The one-argument form splits the name at dots and passes the first two pieces to the
 * two-argument form when there is an extension.
 */
package tv.evs.lsmTablet.keyword.editor;

import tv.evs.commons.ui.edit.AsciiUsTextFilter;

public class KeywordsFile {
	
	public static final int MAX_FILE_SIZE	=	8;
	public static final String NO_NAME		=	"--------";
	public static final String DFT_NET_NAME	= "dft_net";
	
	public static final int LOCLA_SAVE_KWD_FAILED = -1;
	

	/**
	 * Checks the validity of a keywords file's name.
	 * 
	 * @param name
	 * @param extension
	 * 
	 * @return whether the file name is valid or not.
	 */
	public static boolean checkNameValidity(String name, String extension) {
		
		// extension != kwd
		boolean noKeywordExtension = (!extension.equalsIgnoreCase("kwd"));
		// The whole name is checked for US-ASCII, but only the part before the first dot is
		// checked against the name rules.
		boolean nameIsInvalid =(!AsciiUsTextFilter.isUSAscii(name));
		
		String[] fileName = name.split("\\.");
		boolean invalidFileName 		= (fileName[0].length() > MAX_FILE_SIZE) ;
		boolean invalidName = ((invalidFileName)||(fileName[0].equals(NO_NAME)) || 
				(fileName[0].equalsIgnoreCase(DFT_NET_NAME)) || (fileName[0].isEmpty()));

		// Every check is evaluated. For example, "clips" with "kwd" is valid, while "highlights"
		// fails because its 10 characters exceed 8.
		return (((noKeywordExtension)|(nameIsInvalid)|(invalidName))==false);
	}

	
	public static boolean checkNameValidity(String name) {
		
		String[] fileName = name.split("\\.");
		
		// A name without a dot needs no extension, so "clips" is valid; an empty name gives one
		// empty piece and fails.
		if (fileName.length == 1) {
			
			String fn = fileName[0];
			boolean invalidFileName 		= (fn.length() > MAX_FILE_SIZE) ;
			boolean invalidName= (invalidFileName ||(fn.equals(NO_NAME)) || 
					(fn.equalsIgnoreCase(DFT_NET_NAME)) || (fn.isEmpty()));

			return((!(invalidName) &(AsciiUsTextFilter.isUSAscii(name))));
		}
		else {
			
			// Only the first two pieces are used: "a.b.kwd" is checked as base "a" with extension
			// "b" and fails, and ".kwd" fails because its base is empty.
			return checkNameValidity(fileName[0], fileName[1]);
		}
	}
}
