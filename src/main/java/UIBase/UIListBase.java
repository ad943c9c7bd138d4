/*
 * Provides a list-screen base that keeps two parallel sequences: the widget's ListElements items,
 * which are drawn, and vElements, which holds each row's stored string and an optional
 * OptionsList. Each add, replace and delete method changes both at the same index. Adds and
 * deletes then call onItemsCountChanged, and replacements only repaint. Form rows show a label and
 * a value. Command -1 on a form row opens its options list, a text editor or a message, and the
 * editor and options callbacks write the result back into the current row.
 */
package UIBase;

import Modules.Message.Message;
import Modules.TextEditor.TextEditor;
import Modules.TextEditor.TextEditorListener;

import DorlaTo.DisplayListener;
import DorlaTo.List.Adjustsments.IconStringListItem;
import DorlaTo.List.Adjustsments.IconStringListItemAdjustments;
import DorlaTo.List.ListElements;
import DorlaTo.List.OptionsList.OptionsList;
import DorlaTo.List.OptionsList.OptionsListListener;
import DorlaTo.Plugin.PluginLoader;
import DorlaTo.Stable.ListDialogBase_Stable;
import DorlaTo.Stable.SoftKeys_Stable;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryViewDecorator;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIKeyboardListener;
import com.motorola.synerj.ui.widget.FormItem;
import com.motorola.synerj.ui.widget.List;
import com.motorola.synerj.ui.widget.ListAdjustments;
import com.motorola.synerj.ui.widget.ListItem;
import com.motorola.synerj.ui.widget.StringListItem;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public abstract class UIListBase extends ListDialogBase_Stable
        implements UIInterface,  UIKeyboardListener,  UICommandListener
,TextEditorListener,OptionsListListener
{

      /**
       * Per-row data kept in step with the list items. Index i here must match index i in
       * getList().getItemsData(), because the accessors read both by the same index.
       */
      private Vector vElements;

      /**
       * Row record. It holds the stored string, which is the value for form rows and the shown
       * text for plain rows, and an options list that is null when the row has none.
       */
      private class ListElement {

	    private String        sMyString; 
	    private OptionsList sMyOptionsList;

	    private ListElement(String s,OptionsList optionsList)
	    {
		  setString(s);
		  setOptionsList(optionsList);
	    }
	    private void setString(String s)
	    {
		  sMyString = s;
            }

	    private void setOptionsList(OptionsList optionsList)
	    {
		  sMyOptionsList = optionsList;
	    }
	    private String getString()
	    {
		  return sMyString;
	    }

	    private OptionsList getOptionsList()
	    {
		  return sMyOptionsList;
            }
	    private boolean isStringAvaible()
	    {
		  return sMyString != null;
	    }

	    private boolean isOptionsListAvaible()
	    {
		  return sMyOptionsList != null;
	    }
      }

      protected final void setTitle(String s) {
            setTitle(s, 0x2);
      }

      protected final void setLeftSoftKeyString(String s,int i) {
              setSoftkeyCommand(s,i,SoftKeys_Stable.LEFT_SOFT_KEY);
      }

      protected final void setRightSoftKeyString(String s,int i) {
              setSoftkeyCommand(s,i,SoftKeys_Stable.RIGHT_SOFT_KEY);
      }
      /**
       * Adds a plain text row at the end. Both the stored string and the shown item hold
       * sNewString.
       */
      public final void append(String sNewString) {
          vElements.addElement(new ListElement(sNewString,null));
            ((ListElements) getList().getItemsData()).append(
                    new StringListItem(Adjuster.getStringListItemAdjustments(), sNewString));
            onItemsCountChanged();
      }

      /**
       * Adds a form row with name as its label and text as its value. vElements stores text, not
       * name, and getEditableString later returns that text.
       */
      public final void appendEditable(String name,String text,boolean Editabl) {
          vElements.addElement(new ListElement(text,null));
          FormItem editableItem = new FormItem(Adjuster.getStringListItemAdjustments(),name,
                  Adjuster.getFormItemAdjustments(),Editabl);
            editableItem.setValue(text);
            ((ListElements) getList().getItemsData()).append(editableItem);
            onItemsCountChanged();
      }

            /**
             * Appends a form row whose value is the names of the currently selected options, then
             * attaches optionsList to that last row. As a result, onCommand opens the list instead
             * of the text editor.
             */
            public final void appendOptionsList(String name,OptionsList optionsList ) {
                 appendEditable(name,optionsList.getMySelectedOptionsNames(),true);
                 ((ListElement)vElements.elementAt(vElements.size() -1)).setOptionsList(optionsList);
            }

      public final void appendWithIcon(String s, Image image) {
          vElements.addElement(new ListElement(s, null));
            ((ListElements) getList().getItemsData()).append(
                    new IconStringListItem(
                            IconStringListItemAdjustments.getAdjustments(image), s, true));
            onItemsCountChanged();
      }

      /**
       * The Vector changes first. If i is beyond its size, insertElementAt throws, and the widget
       * list is left untouched.
       */
      public final void insert(int i, String s) {
          vElements.insertElementAt(new ListElement(s,null),i);
            ((ListElements) getList().getItemsData()).insert(i, new StringListItem(Adjuster.getStringListItemAdjustments(), s));
            onItemsCountChanged();
      }

      public final void insertEditable(int i, String s, String text, boolean bool) {
          vElements.insertElementAt(new ListElement(text,null),i);
          FormItem editableItem = new FormItem(Adjuster.getStringListItemAdjustments(),s,
                  Adjuster.getFormItemAdjustments(),bool);
            editableItem.setValue(text);
            ((ListElements) getList().getItemsData()).insert(i, editableItem);
            onItemsCountChanged();
      }
            /**
             * Relies on insertEditable having put the new row at index i, so the options list
             * lands on exactly that row.
             */
            public final void insertOptionsList(int i,String name,OptionsList optionsList ) {
                 insertEditable(i,name,optionsList.getMySelectedOptionsNames(),true);
                 ((ListElement)vElements.elementAt(i)).setOptionsList(optionsList);
            }

      public final void insertWithIcon(int i, String s, Image image) {
          vElements.insertElementAt(new ListElement(s,null),i);
          ((ListElements) getList().getItemsData()).insert(i, new IconStringListItem(IconStringListItemAdjustments.getAdjustments(image), s, true));
          onItemsCountChanged();
      }

      /**
       * Puts a fresh record at i, which drops any options list the old row had. Only repaint is
       * needed because the row count stays the same.
       */
      public final void replace(int i, String s) {
          vElements.setElementAt(new ListElement(s, null), i);
            ((ListElements) getList().getItemsData()).replace(i, new StringListItem(Adjuster.getStringListItemAdjustments(), s));
            repaint();
      }

      public final void replaceEditable(int i, String s, String text, boolean bool) {
          vElements.setElementAt(new ListElement(text,null),i);
          FormItem editableItem = new FormItem(Adjuster.getStringListItemAdjustments(),s,
                  Adjuster.getFormItemAdjustments(),bool);
          editableItem.setValue(text);
          ((ListElements) getList().getItemsData()).replace(i, editableItem);
          repaint();
      }
            public final void replaceOptionsList(int i,String name,OptionsList optionsList ) {
                 replaceEditable(i,name,optionsList.getMySelectedOptionsNames(),true);
                 ((ListElement)vElements.elementAt(i)).setOptionsList(optionsList);
            }

      public final void replaceWithIcon(int i, String s, Image image) {
          vElements.setElementAt(new ListElement(s, null), i);
          ((ListElements) getList().getItemsData()).replace(i, new IconStringListItem(IconStringListItemAdjustments.getAdjustments(image), s, true));
            repaint();
      }
      /**
       * Updates a form row's value in both places. Rows that are not form rows are skipped
       * silently.
       */
      public final void editEditable(int i, String s) {
          if(((ListElements) getList().getItemsData()).at(i) instanceof FormItem){
              ((ListElement) vElements.elementAt(i)).setString(s);
              ((FormItem) ((ListElements) getList().getItemsData()).at(i)).setValue(s);
              repaint();
          }
      }

      /**
       * Stores s unchanged but shows it with every from character replaced by to. For example, s
       * "a_b" with from '_' and to ' ' stores "a_b" and shows "a b".
       */
      public final void editEditable(int i, String s, char from, char to) {
          if(((ListElements) getList().getItemsData()).at(i) instanceof FormItem){
              ((ListElement) vElements.elementAt(i)).setString(s);
              s = s.replace(from, to);
              ((FormItem) ((ListElements) getList().getItemsData()).at(i)).setValue(s);
              repaint();
          }
      }

      /**
       * Removes row i from both sequences, then reports the new count.
       */
      public final void delete(int i) {
          vElements.removeElementAt(i);
          ((ListElements) getList().getItemsData()).removeElement(i);
            onItemsCountChanged();
      }

      public final void deleteAll() {
            vElements.removeAllElements();
            ((ListElements) getList().getItemsData()).clear();
            onItemsCountChanged();
      }
      public final String getString() {
            return getString(getCurrentItemIdx());
      }


      /**
       * For a form row, returns the label: the shown text up to its last colon, so "City:Rome"
       * gives "City". For a StringListItem row, returns the stored string. For any other item
       * type, returns an empty string.
       */
      public final String getString(int i) {
          ListItem item = (ListItem) ((ListElements) getList().getItemsData()).at(i);
          if(item instanceof FormItem){
             // label part of the "label:value" text
             String s = ((FormItem)item).getText();
             return  s.substring(0,s.lastIndexOf(':') );
          }else if(item instanceof StringListItem){
              return ((ListElement) vElements.elementAt(i)).getString();
          }else {
          return "";
          }
      }

      public final String getEditableString() {
            return getEditableString(getCurrentItemIdx());
      }
      /**
       * Returns the stored value of row i if it is a form row, otherwise an empty string.
       */
      public final String getEditableString(int i) {
          // The value comes from vElements, not the widget, so after the character-replacing
          // editEditable it is the unreplaced string.
          if (((ListElements) getList().getItemsData()).at(i) instanceof FormItem) {
              return ((ListElement) vElements.elementAt(i)).getString();
          } else {
              return "";
          }
      }
      /**
       * Only form rows change. Other item types are skipped.
       */
      public final void setItemEditable(int i, boolean editabl)
      {
          if (((ListElements) getList().getItemsData()).at(i) instanceof FormItem) {
              ((FormItem) ((ListElements) getList().getItemsData()).at(i)).setEditable(editabl);
          }
      }

      public final void setItemEditable( boolean editabl) {
            setItemEditable(getCurrentItemIdx(),editabl);
      }

      /**
       * Casts the current item to FormItem, so call this only while the current row is a form row;
       * onCommand checks this first.
       */
      public final boolean getCurrentItemEditable() {
           return ((FormItem) getList().getCurrentItem()).getEditable();
      }
            /**
             * Selects option j in row i's options list. A row without an options list is left
             * unchanged.
             */
            public void setOptionSelected( int i, int j )
            {
                   if(((ListElement)vElements.elementAt(i)).isOptionsListAvaible()){
                      ( (ListElement) vElements.elementAt(i)).getOptionsList().setMyOptionSelected(j);
                    }
            }

            public void setOptionSelected( int j )
            {
                  setOptionSelected(getCurrentItemIdx(),j);
            }

            /**
             * Sets option j of row i's options list to bool. A row without an options list is left
             * unchanged.
             */
            public void setOptionsSelected( int i, int j, boolean bool )
            {

                  if(((ListElement)vElements.elementAt(i)).isOptionsListAvaible()){
                      ( (ListElement) vElements.elementAt(i)).getOptionsList().setMyOptionsSelected(j,bool);
                    }
                  }

            public void setOptionsSelected( int j, boolean bool)
            {
                  setOptionsSelected( getCurrentItemIdx(),j, bool );
            }

            /**
             * Returns -1 when row i has no options list.
             */
            public int getOptionSelected( int i)
            {
                   if(((ListElement)vElements.elementAt(i)).isOptionsListAvaible()){
                      return( (ListElement) vElements.elementAt(i)).getOptionsList().getMyOptionSelected();
                   }
                   return -1;
            }

            public int getOptionSelected( )
            {
                 return getOptionSelected(getCurrentItemIdx());
            }

            /**
             * Returns null when row i has no options list, so callers must check before indexing
             * the array.
             */
            public boolean[] getOptionsSelected( int i )
            {
                  if(((ListElement)vElements.elementAt(i)).isOptionsListAvaible()){
                      return( (ListElement) vElements.elementAt(i)).getOptionsList().getMyOptionsSelected();
                    }
                  return null;
                  }

            public boolean[] getOptionsSelected( )
            {
                  return getOptionsSelected(getCurrentItemIdx());
            }

            /**
             * Returns false when row i has no options list.
             */
            public boolean getIsOptionSelected( int i, int j )
            {
                   if(((ListElement)vElements.elementAt(i)).isOptionsListAvaible()){
                      return( (ListElement) vElements.elementAt(i)).getOptionsList().getIsSelected(j);
                    }
                  return false;
            }


            public boolean getIsOptionSelected( int j )
            {
                  return getIsOptionSelected(getCurrentItemIdx(),j);
            }

            /**
             * Returns an empty string when row i has no options list.
             */
            public String getOptionName(int i, int j )
            {
                     if(((ListElement)vElements.elementAt(i)).isOptionsListAvaible()){
                      return( (ListElement) vElements.elementAt(i)).getOptionsList().getMyOptionName(j);
                    }
                  return "";
            }
            public String getOptionName( int j )
            {
                return getOptionName(getCurrentItemIdx(),j);
            }

	    /**
	     * TextEditor callback. The id is ignored, and the text goes to whichever row is current
	     * when the editor returns, so the selection must not move while editing.
	     */
	    public void textEdited(String newString,int id )
	     {
	           editEditable( getCurrentItemIdx(),newString );
	     }
	     /**
	      * An aborted edit leaves the row unchanged.
	      */
	     public void editAborted( int id )
	     {
	     }
	     /**
	      * OptionsList callback. It rewrites the current row's value with the names now selected,
	      * so the shown text matches the options list.
	      */
	     public void optionSelected( OptionsList menu, int id )
	     {
	           editEditable( getCurrentItemIdx(),menu.getMySelectedOptionsNames());
	     }


	public void onKeyDown( int i )
	{
	}

	public void onKeyReleased( int i )
	{
	}

	public void onKeyRepeated( int i )
	{
	}

	public void onKeyLongPress( int i )
	{
	}

	public void onKeyShortPress( int i )
	{
	}

	/**
	 * Only command -1 on a form row does anything. A row with an options list shows that list.
	 * Otherwise an editable row opens the text editor seeded with its stored value, and the result
	 * comes back through textEdited. A read-only row shows a message with its label and value.
	 */
	public void onCommand( int i )
	{
	  if(i == -1 && getList().getCurrentItem() instanceof FormItem)
          {
              if(((ListElement)vElements.elementAt(getCurrentItemIdx())).isOptionsListAvaible()){
                        ( (ListElement) vElements.elementAt(getCurrentItemIdx())).getOptionsList().show();
              }else if (getCurrentItemEditable()) {
                  TextEditor.startEdit(this, 0,getEditableString(), "Введите текст",
                          TextEditor.CONSTRAINTS_ANY,1274,false);
              }else
              Message.showMessage(getString() , getEditableString(), Message.iTimeOutStandart, 28);

          }
	}

	public void launch()
	{

	}

	public void gainFocus( PrimaryDisplay primarydisplay )
	{

	}

	public void loseFocus( PrimaryDisplay primarydisplay )
	{
	}

	public void destroyed( PrimaryDisplay primarydisplay )
	{

	}

      /**
       * Both flags default to false, so a new list reports itself as stopped and not backgrounded.
       */
      private boolean bIAmStarted;

      private boolean bIAmBackground;

      public UIListBase()
      {
          this(Adjuster.getDecorator(2), ListAdjustments.getAdjustments(0));
      }

      /**
       * vElements must exist before any row is added. The list starts with an empty ListElements,
       * which every row method casts getItemsData() to.
       */
      public UIListBase(final PrimaryViewDecorator uiDecorator, ListAdjustments adjustments) {
          super(uiDecorator);
vElements = new  Vector() ;
          setList(new List(adjustments, new ListElements(), 1));
            setKeyboardListener(this);
            setCommandListener(this);
      }


      public final boolean getIsStopped() {
            return !bIAmStarted;
      }
      public final void setMyBackgroundMode(boolean b) {
            bIAmBackground = b;
      }
      public final boolean getIsBackgrounded() {
            return bIAmBackground;
      }


        /**
         * The flag makes a repeated start push the view only once. It is set before launch, so
         * launch sees the view as started.
         */
        public final void start() {
            if (!bIAmStarted) {
                  DisplayListener.pushView(this);
                  bIAmStarted = true;
                  launch();
            }
      }
      /**
       * Pops the view, then notifies PluginLoader. Nothing happens if the view is not started.
       */
      public final void stop() {
            if (bIAmStarted) {
                  stopWithoutCatch();
                  PluginLoader.catchStopPlugin(this);
            }
      }
      /**
       * Pops the view and clears the flag, without the PluginLoader notification that stop adds.
       */
      public final void stopWithoutCatch() {
            if (bIAmStarted) {
                  DisplayListener.popView(this);
                  bIAmStarted = false;
            }
      }


      /**
       * Runs the subclass cleanup, then sets the list's items data to null. After that, do not
       * call the row methods, which cast getItemsData(). vElements keeps its records.
       */
      public final void destroyPlugin() {
            destroyExtend();
            getList().setItemsData(null);
      }

      public void idleStart() {
      }


      public void idleStop(boolean flag) {
      }


      /**
       * Subclass cleanup hook, run by destroyPlugin before the list data is cleared.
       */
      public abstract void destroyExtend();
}
