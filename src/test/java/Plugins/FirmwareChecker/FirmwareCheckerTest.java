package Plugins.FirmwareChecker;

import static DorlaTo.PhoneRun.*;
import static org.junit.Assert.*;

import DorlaTo.DisplayListener;
import DorlaTo.DorlaTo_2;
import DorlaTo.MainList.ListFormatter;

import com.motorola.itunes.StatusArea;
import com.motorola.synerj.ui.widget.StringListItem;

import org.junit.Test;

public class FirmwareCheckerTest {
	@Test
	public void theInvisibleWindowLaunchesItAndTheStatusAreaBlinks() throws Exception {
		start();
		event(DorlaTo_2.vcStartCorelet, 0);
		press('#');
		press('#');
		ListFormatter list = (ListFormatter) DisplayListener.topView();
		assertEquals("Firmware Checker", ((StringListItem) list.getCurrentItem()).getText());
		StatusArea.status = 0;
		press(SELECT);
		Thread.sleep(300);
		assertEquals(1, StatusArea.status);
		Thread.sleep(1200);
		assertEquals(0, StatusArea.status);
	}
}
