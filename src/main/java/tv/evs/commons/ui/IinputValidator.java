/*
 * Declares one check reporting whether a given input string is valid.
 */
package tv.evs.commons.ui;

public interface IinputValidator {
public boolean checkValidity(String input);
}
