package Plugins.Stud;

import static DorlaTo.PhoneRun.*;
import static org.junit.Assert.*;

import DorlaTo.DisplayListener;
import DorlaTo.DorlaTo_2;
import DorlaTo.MainList.ListFormatter;

import Plugins.Stud.calc.Stud;

import org.junit.Test;

public class StudTest {
	private static void select() {
		for (int i = 0; i < 13; i++) {
			press(DOWN);
		}
		press(SELECT);
	}

	@Test
	public void startsShowsItsScreenLeavesAndStartsAgain() {
		start();
		event(DorlaTo_2.vcStartCorelet, 0);
		select();
		assertTrue(Stud.screen.isShown());
		assertEquals("Stud 1.5.0", Stud.helper.lines[0]);
		assertEquals("MOTOROLA", Stud.helper.lines[1]);
		press(SOFT_LEFT);
		assertTrue(DisplayListener.topView() instanceof ListFormatter);
		assertNull(Stud.screen);
		press(SELECT);
		assertTrue(Stud.screen.isShown());
	}
}
