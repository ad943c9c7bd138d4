/*
 * Text box tied to a PageElement. For the phone constraint, getString strips every character
 * except digits, parentheses, hyphen, plus and space; any other input comes back unchanged.
 */
package Plugins.Opera_Mini;

import dorvitra.lcdui.TextBox;

public final class TextField extends TextBox
{
    public TextField( String title, String text, int maxSize, int constraints, PageElement item )
    {
        super( title, text, maxSize, constraints );
        this.item = item;
    }

    public final  String getString()
    {
        String text = super.getString();

        // 3 : contrainte de saisie d'un numéro de téléphone
        if ( ( text == null ) || ( text.length() == 0 ) ||
             ( getConstraints() != 3 ) ) return(text);

        // Supprime les caractères non autorisés dans un numéro de téléphone
        StringBuffer buffer = new StringBuffer( text );
        // The index advances only when a character is kept, because deleteCharAt shifts the next
        // character into the same position; e.g. "1a2" keeps '1', deletes 'a', then keeps '2',
        // giving "12".
        for ( int index = 0; index < buffer.length(); )
        {
            char character = buffer.charAt( index );
            if ( Character.isDigit( character ) ||
                 ( character == '(' ) || ( character == ')' ) || ( character == '-' ) ||
                 ( character == '+' ) || ( character == ' ' ) )
            {
                ++index;
                continue;
            }
            buffer.deleteCharAt( index );
        }

        return(new String( buffer ) );
    }

    public int flags;
    public PageElement item;
}
