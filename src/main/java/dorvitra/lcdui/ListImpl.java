/*
 * Shows a List on screen as a platform list dialog over the parent's element collection and turns
 * its commands into List behaviour. Id -1 toggles the focused element in MULTIPLE lists and
 * selects it through the parent in EXCLUSIVE ones. In IMPLICIT lists, id -1 fires the parent's
 * select command, or List.SELECT_COMMAND if none is set. Other ids are looked up as the parent's
 * commands. All command handling runs under the parent's lock.
 */
package dorvitra.lcdui;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIKeyboardListener;
import com.motorola.synerj.ui.dialog.ListDialogBase;
import com.motorola.synerj.ui.widget.ListAdjustments;

class ListImpl extends ListDialogBase implements UIKeyboardListener,UICommandListener {
	private List parent;
	private int type;
	public ListImpl(List parent, int type) {
		super(Adjuster.getDecorator(2));
		this.parent = parent;
		this.type = type;
		setList(new com.motorola.synerj.ui.widget.List(ListAdjustments.getAdjustments(0),parent.elems_,1));
		setKeyboardListener(this);
		setCommandListener(this);
	}

	void updateCount() {
		onItemsCountChanged();
	}

	public void onKeyDown(int key) {
	}

	public void onKeyLongPress(int key) {
		if(key==-102) {
			synchronized(parent) {
				if(parent.owner_ != null) parent.owner_.midlet.notifyBackground();
			}
		}
	}
	public void onKeyReleased(int key) {
	}
	public void onKeyRepeated(int key) {
	}
	public void onKeyShortPress(int key) {
	}
	public void onCommand(int id) {
		synchronized(parent) {
			if((id == -1) && (type==List.MULTIPLE)) {
				ListElement e = (ListElement)getCurrentItem();
				e.setSelected(!e.getSelected());
				repaint();
				return;
			} else if((id == -1) && (type==List.EXCLUSIVE)) {
				parent.setSelectedIndex(getCurrentItemIdx(),true);
				return;
			}
			// MULTIPLE and EXCLUSIVE selection has already returned by this point, so it works
			// with no listener set; only dispatch needs one.
			if(parent.listener_ == null) return;
			Command cmd = parent.getCommandById(id);
			if((id == -1) && (type==List.IMPLICIT)) {
				if(parent.selectCommand_ == null) {
					cmd = List.SELECT_COMMAND;
				} else {
					cmd = parent.selectCommand_;
				}
			}
			if(cmd == null) return;
			try {
				parent.listener_.commandAction(cmd,parent);
			} catch(Throwable e) {
				System.out.println("commandAction(Command,List) "+e);
				e.printStackTrace();
			}
			return;
		}
	}
}
