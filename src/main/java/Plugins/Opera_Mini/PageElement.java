/*
 * Models and draws one form control, identified by a one-character type code that selects its
 * sizing, painting and query rules. getHeight and getWidth size the control from the menu font and
 * icons, paint draws it inside that box, and buildQuery turns its state into encoded name=value
 * text. Select lists keep options in pages of 50 across the parallel pageNames, pageValues and
 * pageChecked arrays. The counting constructor allocates those arrays, addEntry fills them in
 * order, selectItem and setCheckedStates update them, and show displays them through an OptionList
 * and a repeating LoadTask.
 */
package Plugins.Opera_Mini;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PageElement
{
    /**
     * Stores the fields, then picks an icon: first from the resource name, then overridden by
     * URL-specific cases. Each special URL case returns early, so later checks never run for it.
     */
    public PageElement( char type, String target, String value, String url, String name, int layout, int width )
    {
        this.type = type;
        this.target = target;
        this.value = value;
        this.url = url;
        this.checked = false;
        this.multiSelect = false;
        this.fontSize = layout;
        this.maxWidth = width;

        // Récupère l'image s'il y en a une associée à l'élément
        if ( name != null )
        {
            this.icon = PageView.loadImage( name );
        }

        if ( this.url != null )
        {
            // Spécifie que c'est une image préfixée goto:///
            if ( this.url.equals( "goto:///" ) )
            {
                // On utilise directement l'image qui symbolise le préfix
                this.icon = PageView.getCachedImage( this.url, (byte[])null );
                this.defaultText = "www.";

                return;
            }

            // Spécifie que c'est une image préfixée search:///
            if ( ( this.url.startsWith( "search:///" ) ) && ( type == 'x' ) )
            {
                int index;

                // Si le préfix ne contient pas d'index on utilise l'image par défaut
                if ( ( index = PageView.parseRecordIndex( this.url ) ) == -1 )
                {
                    this.defaultText = BrowserScreen.getMessage( 97 );
                    this.displayText = BrowserScreen.getMessage( 51 );

                    return;
                }

                // Récupère l'image associée au raccourcis
                if ( index == -2 ) this.pending = true;
                else
                {
                    this.pending = false;
                    this.displayText = this.defaultText = (String)PageView.getSpeedDialField( index, 1 );
                    byte[] bytes;
                    if ( ( bytes = (byte[])PageView.getSpeedDialField( index, 2 ) ) != null )
                    {
                        this.icon = PageView.getCachedImage( "setsrh:///" + index, bytes );
                    }
                }

                // Décalle la largeur pour l'image
                this.maxWidth -= getHeight() + 1;
                    return;
            }

            // Spécifie que l'image est l'image préfixée par la page de configuration
            if ( ( this.url.equals( BrowserScreen.getConfig( 101 ) ) ) &&
                 ( target.equals( "/Plugins/Opera_Mini/t" ) ) &&
                 ( PageView.resourceBytes != null ) &&
                 ( PageView.resourceBytes.length > 0 ) )
            {
                this.icon = Image.createImage( PageView.resourceBytes, 0, PageView.resourceBytes.length );
            }
        }
    }

    public PageElement( char type, String target, String value, String url, boolean check, int layout, int width )
    {
        this( type, target, value, url, (String)null, layout, width );
        this.checked = check;
    }

    /**
     * Allocates option storage as ceil(count/50) pages, the last one holding only the remainder.
     * For example, count 120 gives pages of 50, 50 and 20; count 100 gives two full pages; count 0
     * gives no pages.
     */
    public PageElement( char type, String target, String value, String url, int layout, int width, boolean multipleSelector, int count )
    {
        this(type, target, value, url, (String) null, layout, width);
        this.multiSelect = multipleSelector;
        this.itemCount = count;

        // Construit les tableaux par pages de 50 options
        int pages = count / 50;
        int remain = count % 50;
        this.pageNames = new String[pages + ( remain > 0 ? 1 : 0 ) ][];
        this.pageValues = new String[pages + ( remain > 0 ? 1 : 0 ) ][];
        this.pageChecked = new boolean[pages + ( remain > 0 ? 1 : 0 ) ][];

        // Construit chaque page
        for ( int index = 0; index < pages + ( remain > 0 ? 1 : 0 ); ++index )
        {
            this.pageNames[index] = new String[index == pages ? remain : 50];
            this.pageValues[index] = new String[index == pages ? remain : 50];
            this.pageChecked[index] = new boolean[index == pages ? remain : 50];
        }
    }

    public final  String getText()
    {
        // Falls back to message 44 when no display text was set.
        return( this.displayText != null ? this.displayText : BrowserScreen.getMessage( 44 ) );
    }

    /**
     * Returns null for types other than checkbox and radio, or when PageView.iconsDisabled is set;
     * callers then draw the control with lines and arcs instead.
     */
    private Image getStateIcon()
    {
        // Récupère l'icône de la case à cocher ou du bouton radio
        if( ( this.type == 'c' ) && ( !PageView.iconsDisabled ) )
        {
            if ( !this.checked ) return( BrowserScreen.icons[0] ); // Checkbox vide
            else return(BrowserScreen.icons[1]); // Chekbox check
        }
        else if( ( this.type == 'r' ) && ( !PageView.iconsDisabled ) )
        {
            if ( !this.checked ) return( BrowserScreen.icons[2] ); // Bouton radio vide
            else return(BrowserScreen.icons[3]); // Bouton radio check
        }

        return(null);
    }

    /**
     * Heights derive from the menu font height. Text-like elements add 8 pixels of padding, type
     * 'x' grows to fit its icon, and '%' is at least 12 before padding. For example, a 14-pixel
     * font gives 22, and a 20-pixel icon on 'x' gives 28.
     */
    public final  int getHeight()
    {
        // Eléments invisibles
        if ( this.type == 'h' ) return( 0 );

        // Séparateur de ligne
        if ( this.type == 'i' ) return( this.lineHeight );

        // Case à cocher ou bouton radio
        if ((this.type == 'c') || (this.type == 'r'))
        {
            Image icon;
            return( ( icon = getStateIcon() ) != null ? (short)( icon.getHeight() + 2 ) :BrowserScreen.fontHeight( BrowserScreen.menuFont, false ) );
        }
        else
        // Texte étendu ou champs
        {
            short height = BrowserScreen.fontHeight( BrowserScreen.menuFont, false );
            if ( ( this.type == 'x' ) && ( this.icon != null ) ) height = (short)Math.max( this.icon.getHeight(), height );
            if ( ( this.type == '%' ) ) height = (short)Math.max(12, height );
            return( (short)( height + 8 ) );
        }
    }

    /**
     * The offsetted flag only affects icon-drawn checkboxes and radios, adding 1 instead of 5
     * pixels. '%' is square, so its width equals its height. A select list sizes itself as
     * charWidth widths of "x" plus the button and 9 pixels: a 6-pixel "x", charWidth 13 and height
     * 22 give 78+22+9 = 109, capped at maxWidth.
     */
    public final int getWidth( boolean offsetted )
    {
        // Eléments invisibles
        if ( this.type == 'h' ) return( 0 );

        // Ligne de séparation d'éléments
        if ( this.type == 'i' ) return( this.gap );

        // Progress bar
        if ( this.type == '%' ) return( getHeight() );

        // Texte étendu ou GoTo prend toute la largeur disponible
        if ( ( this.type == 'x' ) || ( this.type == 'p' ) || ( this.type == 'a' ) )
        {
            return( this.maxWidth );
        }
        else if( ( this.type == 'c' ) || ( this.type == 'r' ) )
        {
            Image image;
            return( ( image = getStateIcon() ) != null ? image.getWidth() + ( offsetted ? 1 :  5 ) :BrowserScreen.fontHeight( BrowserScreen.menuFont, false ) );
        }
        else if( this.type == 's' )
        {
            // Liste de sélection, retourne la place pour charWidth caractères et le bouton
            return(Math.min( BrowserScreen.textWidth( BrowserScreen.menuFont, "x", false ) * this.charWidth + getHeight() + 9, this.maxWidth ) );
        }
        else return(Math.min( BrowserScreen.textWidth( BrowserScreen.menuFont, this.value, false ) + 9, this.maxWidth ) );
    }

    /**
     * Draws inside a box one pixel in from the given corner, three pixels narrower and shorter
     * than getWidth and getHeight. Each later stage shrinks left, top, width and height again, so
     * the order of the steps decides where the text lands.
     */
    public final  void paint( Graphics screen, int left, int top, int lineHeight )
    {
        // Eléments invisibles
        if ( ( this.type == 'h' ) || ( this.type == 'i' ) ) return;

        // Couleurs et dimensions de l'élément
        int bgColor = 0xF8F8F8;
        int fgColor = 0x000000;
        int border = 0xCCCCCC;
        int textColor = 0x222222;
        int hourglassHeight = getHeight()-1;
        int hourglassWidt = getWidth(false) - 1 ;

         left++;
         top++;
        hourglassWidt -= 2;
        hourglassHeight -= 2;

        if (( this.type == 'b' ) || ( this.type == 'u' ) || ( this.type == 'e' ))
            bgColor =  0xFFFFFF;
        if (( this.type == 's' ) || ( this.type == '%' ))
            fgColor =  0x555555;

        if (this.type == 'c')
        {
            // Centres the checkbox in the line and stores the offset in verticalOffset; e.g. line
            // height 30 and element height 22 give (30-22)>>1 = 4.
            this.verticalOffset = ( lineHeight - getHeight() ) >> 1;
            top += this.verticalOffset;

            Image image;
            if( ( image = getStateIcon() ) != null )
            {
                screen.setColor( bgColor );
                screen.fillRect( left, top, hourglassWidt, hourglassHeight );
                screen.drawImage( image, left, top, Graphics.LEFT | Graphics.TOP );
            }

            // Dessine une croix s'il est coché
            else
            {
                BrowserScreen.drawBackground( screen, bgColor, left, top, hourglassWidt, hourglassHeight, this.icon );

                if( !this.checked ) return;
                // The cross is drawn corner to corner two pixels inside the box.
                left += 2;
                top += 2;
                hourglassWidt -= 4;
                hourglassHeight -= 4;

                screen.setColor( textColor );
                screen.drawLine( left, top, left + hourglassWidt + 0, top + hourglassHeight + 0 );
                screen.drawLine( left + hourglassWidt, top, left - 0, top + hourglassHeight + 0 );
            }
            return;
        }
        else if( this.type == 'r' )
        {
            Image image;
            if( ( image = getStateIcon() ) != null )
            {
                screen.drawImage( image, left,  top, Graphics.LEFT | Graphics.TOP );
                return;
            }

            // Centre le cercle dans l'élément
            int offset = ( hourglassWidt - ( 4 << 1 ) ) >> 1;
            screen.setColor( bgColor );
            screen.fillArc( left + offset, top + offset, 4 << 1, 4 << 1, 0, 360 );
            screen.setColor( fgColor );
            screen.drawArc( left + offset, top + offset, 4 << 1, 4 << 1, 0, 360 );

            if (!this.checked) return;
            screen.setColor( textColor );
            screen.fillArc( left + offset + 1, top + offset + 1, ( 4 << 1 ) - 2, ( 4 << 1 ) - 2, 0, 360 );
            return;
        }

        // Affiche l'élément
        String text = this.value;

        // Affichage du texte par défaut
        if ( this.defaultText != null )
        {
            // Only elements with a defaultText change text colour here; all others keep the dark
            // default.
            if ( ( text == null ) || ( text.length() == 0 ) )
            {
                text = this.defaultText;
                textColor =  0x888888;
            }
            else textColor = 0x000000;
        }

        // Remplace les caractères en clair par des puces
        if( this.type == 'p' )
        {
            // The mask takes value's length, so the real characters are never drawn; this branch
            // requires value to be non-null.
            text = "";
            for ( int index = 0; index < this.value.length(); ++index )
            {
                text += "*";
            }
        }

        // Dessine la boîte pour une zone de texte ou progress bar
        if( ( this.type == 'x' ) || ( this.type == 'p' ) || ( this.type == 'a' ) ||
            ( this.type == 's' ) || ( this.type == '%' ) )
        {
            // Dessine le fond du champ
            if ( this.type != '%' ) BrowserScreen.drawBackground( screen, ( this.pending ? border : bgColor ), left, top, hourglassWidt, hourglassHeight, this.icon );

            // Dessine une liste de sélection pour le select
            if ( ( this.type == 's' ) || ( this.type == '%' ) )
            {
                // Dessine le bouton de la liste
                PageView.drawBox( screen, ( this.type == '%' ? left + hourglassWidt - hourglassHeight : left + hourglassWidt - hourglassHeight + 1 ), top, ( this.type == '%' ? hourglassHeight + 1 : hourglassHeight ), hourglassHeight, this.shaded );

                // Dessine un triangle pour imiter une liste de sélection
                screen.setColor( 0x000000 );
                // The arrow is four lines of 7, 5, 3 and 1 pixels (index plus the end point), each
                // one row lower and one pixel further right. The first line spans x to x+6, so the
                // downward triangle is centred on the button's middle.
                int selectionWidth = left + hourglassWidt - ( hourglassHeight >> 1 ) - 3;
                int selectionHeight = top + ( hourglassHeight >> 1 ) - 1;
                for ( int index = 6; index >= 0; index -= 2 )
                {
                    screen.drawLine( selectionWidth, selectionHeight, selectionWidth + index, selectionHeight );
                    selectionWidth++;
                    selectionHeight++;
                }

                // The button width is removed so the text clip stops before the button.
                hourglassWidt -= hourglassHeight;
            }

            // Diminue la taille des textes pour éviter qu'ils se collent au cadre
            left += 3;
            top += 3;
            hourglassWidt -= 6;
            hourglassHeight -= 6;
        }

        // Boutons
        if( ( this.type == 'b' ) || ( this.type == 'u' ) || ( this.type == 'e' ))
        {
            // Dessine le cadre du bouton
            PageView.drawBox( screen, left, top, hourglassWidt + 1, hourglassHeight, false);

            // Diminue la taille des textes pour éviter qu'ils se collent au cadre
            left += 3;
            top += 3;
            hourglassWidt -= 6;
            hourglassHeight -= 6;
        }

        // Ecrit le texte
        screen.setColor( textColor );
        // The clip is saved and restored so that narrowing it to the text area does not affect
        // later drawing by the caller.
        int oldClipX = screen.getClipX();
        int oldClipY = screen.getClipY();
        int oldClipWidth = screen.getClipWidth();
        int oldClipHeight = screen.getClipHeight();
        screen.clipRect( left, top, hourglassWidt + 1, hourglassHeight + 1 );

        // Ecrit la liste des sélections
        if ( ( this.type == 's' ) && ( this.pageChecked != null ) && ( this.pageNames !=  null ) )
        {
            // Vérifie s'il y a des options sélectionnées
            int selectedCount = 0;
            // Scans every option for one that is checked and named. The first match becomes the
            // text, and a second match replaces it with "..."; with none checked, the value or
            // default text stays.
            for ( int index = 0; index < this.itemCount; ++index )
            {
                // Compte l'option sélectionnée
                if ( ( this.pageChecked[ index / 50 ][ index % 50 ] ) &&( this.pageNames[ index / 50 ][ index % 50 ] != null ) )
                {
                    // Si elles sont supérieurs à 1 on écrit "..."
                    if ( selectedCount != 0 )
                    {
                        text = "...";
                        break;
                    }

                    // Récupère la première option qui sera écrite
                    selectedCount = 1;
                    text = this.pageNames[ index / 50 ][ index % 50 ];
                }
            }
        }

        // Ecrit le texte
        if ( text != null )
        {
            // Wrapped lines are computed once and cached in wrappedText. Code that changes the
            // text or width must reset it to null for the change to appear.
            if ( this.wrappedText == null )
                this.wrappedText = BrowserScreen.wrapText(BrowserScreen.menuFont, text, hourglassWidt, false );
            // Décale le texte après l'icône
            int imageWidth = 0;
            if ( this.icon != null ) imageWidth = this.icon.getWidth() + 3;
            BrowserScreen.drawText( screen, BrowserScreen.menuFont, this.wrappedText, left + imageWidth, top, Graphics.LEFT | Graphics.TOP, bgColor, false );
        }

        // Rétablit la zone de découpage
        screen.setClip( oldClipX, oldClipY, oldClipWidth, oldClipHeight );
    }

    /**
     * Single-choice selection: every page's checks are replaced by fresh all-false arrays of the
     * same length. Then the slot in pageIndex is checked only if it has a value. An index outside
     * the current page's length leaves everything unchanged.
     */
    public final void selectItem( int index )
    {
        // Ignore si ce n'est pas une liste de sélection ou si l'index est invalide
        if ( ( this.type != 's' ) || ( this.pageChecked == null ) ||
             ( ( index < 0 ) || ( index >= this.pageChecked[this.pageIndex].length ) ) ) return;

        // Efface toutes les matrices
        for ( int outerIndex = 0; outerIndex < this.pageChecked.length; ++outerIndex )
        {
            this.pageChecked[ outerIndex ] = new boolean[ this.pageChecked[ outerIndex ].length ];
        }

        // Sélectionne l'option unique si elle est présente
        if ( this.pageValues[ this.pageIndex ][ index ] != null ) this.pageChecked[ this.pageIndex ][ index ] = true;
    }

    /**
     * Replaces the current page's checks with matrix after clearing any check whose slot has no
     * value. The call is ignored when matrix is longer than the options added so far or than the
     * current page. The array is stored directly, so the caller's array is modified and kept.
     */
    public final void setCheckedStates(boolean[] matrix)
    {
        // Vérifie que la matrice est valide
        if ( ( this.type != 's' ) || ( this.pageChecked == null ) ||
             ( matrix.length > this.nextIndex ) || ( this.pageValues.length <= this.pageIndex ) ||
             ( matrix.length > this.pageChecked[this.pageIndex].length ) ) return;

        // Vérifie que les matrices caractères correspondent aux matrices des valeurs
        for ( int index = 0; index < matrix.length; ++index )
        {
            if ( ( !matrix[ index ] ) || ( this.pageValues[ this.pageIndex ][ index ] != null ) ) continue;
            matrix[ index ] = false;
        }

        // Affecte la nouvelle matrice
        this.pageChecked[this.pageIndex] = matrix;
    }

    /**
     * For a select list, each checked option adds a target=value pair, joined with '&'. For
     * example, checked values 1 and 3 under name c give c=1&c=3, each part passed through
     * PageView.urlEncode. With nothing checked the result is an empty string.
     */
    public final  String buildQuery()
    {
        String query;
        // Liste de sélections
        if( this.type == 's' )
        {
            // Récupère chaque entrée de la liste
            query = "";
            boolean firstEntry = true;
            for ( int index = 0; index < this.itemCount; ++index )
            {
                // Récupère la valeur de l'option
                String value = this.pageValues[index / 50][index % 50];

                // Ajoute cet élément si c'est l'élement selectionné
                if ( this.pageChecked[index / 50][index % 50] )
                {
                    // Ajoute une esperluette
                    if ( !firstEntry ) query += "&";
                    firstEntry = false;

                    // Ajoute la valeur au format encodé
                    query += PageView.urlEncode( this.target, true, true ) + "=" + PageView.urlEncode( value, true, true );
                }
            }

            return(query);
        }
        // Ignore cet élément s'il est vide ou n'est pas un élément valide
        else if( ( this.target != null ) && ( this.value != null ) && ( this.type != 'o' ) )
        {
            // Ajoute ce paramètre (nom=valeur) au format encodé
            return( PageView.urlEncode( this.target, true, true ) + "=" + PageView.urlEncode( this.value, true, true ) );
        }

        // Retourne une chaine vide
        return("");
    }

      /**
       * Options are stored in arrival order at nextIndex, split into pages of 50; e.g. the 51st
       * entry (nextIndex 50) lands in page 1, slot 0. Entries with a null label or value, or
       * arriving after itemCount options, are dropped.
       */
      public final  void addEntry( String label, String optionValue, boolean selected )
      {
          // Ignore cet élément s'il est vide ou n'est pas un élément valide
          if ( ( label == null ) || ( optionValue == null ) ) return;

          // Liste de sélection
          if ( ( this.type == 's' ) && ( this.pageNames != null ) &&
                  ( this.pageValues != null ) && ( this.pageChecked != null ) &&
                  ( this.nextIndex < this.itemCount ) )
          {
              // Ajoute l'option si elle ne contient qu'un nom et une valeur non vides
              this.pageNames[ this.nextIndex / 50 ][ this.nextIndex % 50 ] = label;
              this.pageValues[ this.nextIndex / 50 ][ this.nextIndex % 50 ] = optionValue;
              this.pageChecked[ this.nextIndex / 50 ][ this.nextIndex % 50 ] = selected;
              // For a single-choice list, the page holding the selected option becomes the page
              // that populate and selectItem work on.
              if ( !this.multiSelect && selected ) this.pageIndex = ( this.nextIndex / 50 );

              // Calcule le nombre d'octets utilisés par cet élément
              this.byteCount += ( label.length() << 1 );

              ++this.nextIndex;

              // Remet la largeur maximale des caractères à vue de nez
              this.charWidth = 13;
          }
      }

    /**
     * Builds the OptionList on first use, then makes the canvas current. It then schedules a
     * SET_OPTION_LIST task starting after 10 ms and repeating every 50 ms, which shows the list
     * and cancels itself once it can.
     */
    public final  void show( BrowserScreen canvas, int key )
    {
        // Quitte le mode plein écran si nécessaire
        if (PageView.noFullScreen)
        {
            canvas.setFullScreenMode(false);
        }

        // Si la liste n'est pas encore crée
        if( this.optionList == null )
        {
            // Choisit le type de liste suivant le modèle de téléphone
            if ((this.type == 's') && (this.multiSelect))
                this.optionList = new OptionList(BrowserScreen.getMessage(45), Choice.MULTIPLE, this);
            else if((PageView.deviceClass != 1) && (PageView.deviceClass != 3))
            {
                this.optionList = new OptionList(BrowserScreen.getMessage(45), Choice.IMPLICIT, this);
            }
            else
            {
                this.optionList = new OptionList(BrowserScreen.getMessage(45), Choice.EXCLUSIVE, this);
            }

            this.optionList.addCommand(PageView.cmdOk);
            this.optionList.addCommand(BrowserScreen.cmdSelect);
            // The More command is only added when the options span more than one page of 50.
            if (this.itemCount > 50)
            {
                this.optionList.addCommand(BrowserScreen.cmdMore);
            }
            PageView.addBackCommand(this.optionList);
            this.optionList.setCommandListener( canvas );
        }

        // Back key handling is enabled only when the device has a back key and the list was opened
        // with key code 8.
        canvas.backKeyEnabled = ( PageView.hasBackKey && ( key == 8 ) );
        canvas.optionList = this.optionList;
        canvas.paintPending = false;
        canvas.display.setCurrent( canvas );

        // Met à jours les options de la liste
        canvas.timer.schedule( new LoadTask( canvas, LoadTask.SET_OPTION_LIST ), 10, 50 );
    }

    public char type;
    public String value;
    public String url;
    public String wrappedText = null;
    public String target;
    private String defaultText;
    public String displayText;
    public Image icon;
    public int gap;
    public int lineHeight;
    public boolean checked;
    public boolean shaded;
    public boolean pending;
    public int verticalOffset;
    public int fontSize;
    public int position = -1;
    /**
     * Approximate character count used by getWidth to size a select list, measured in widths of
     * "x".
     */
    public int charWidth = 13;
    public boolean visible;
    /**
     * Upper bound for getWidth; search elements of type 'x' reduce it to leave room for their
     * icon.
     */
    private int maxWidth;
    public boolean multiSelect;
    public int itemCount = 0;
    /**
     * Page of 50 options used by populate, selectItem and setCheckedStates.
     */
    public int pageIndex = 0;
    public int byteCount = 0;
    /**
     * Number of options added so far, which is also the slot the next addEntry writes.
     */
    public int nextIndex = 0;
    public String[][] pageNames = null;
    public String[][] pageValues = null;
    public boolean[][] pageChecked = null;
    public OptionList optionList;
}
