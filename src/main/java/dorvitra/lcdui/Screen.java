/*
 * Adds nothing to Displayable; List and TextBox extend it as screens.
 */
package dorvitra.lcdui;

public abstract class Screen extends Displayable {

}
