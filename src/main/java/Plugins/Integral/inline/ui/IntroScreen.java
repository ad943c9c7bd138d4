/*
 * Splash canvas shown while a supplied worker thread runs. It stacks a noise backdrop, two text
 * labels and a zoom animation with a random start frame. showScreen records the follow-up canvas,
 * displays itself and queues run, which starts the thread. When onResult later receives that same
 * thread object, the follow-up canvas is given this screen as its result and is then shown.
 * showScreen has to come first, because nextScreen is null until then.
 */
package Plugins.Integral.inline.ui;

import Plugins.Integral.inline.system.AppContext;
import Plugins.Integral.inline.ui.layout.LayoutGroup;
import Plugins.Integral.inline.ui.widgets.Label;
import Plugins.Integral.inline.ui.widgets.NoiseEffect;
import Plugins.Integral.inline.ui.widgets.ZoomEffect;

import java.util.Random;

import javax.microedition.lcdui.Font;

public final class IntroScreen extends BaseCanvas implements Runnable {
	private BaseCanvas nextScreen;
	private Thread thread;
	private Label topField;
	private Label bottomField;
	private ZoomEffect zoomEffect;
	private NoiseEffect noiseEffect;

	public IntroScreen(Thread thread) {
		setFullScreenMode(true);
		this.thread = thread;
		nextScreen = null;
		int fontHeight = Font.getDefaultFont().getHeight();
		topField = new Label(this, 40, 40, getWidth() - 40, fontHeight, "");
		bottomField = new Label(this, 40, 60, getWidth() - 40, fontHeight, "");
		// The random value masked with 3 is 0..3, so the start frame is one of 19..22.
		zoomEffect = new ZoomEffect(this, 0, 20, 40, 40, 19 + (new Random()
				.nextInt() & 3));
		LayoutGroup layout = getLayouts().addGroup(4);
		noiseEffect = new NoiseEffect(this);
		addItemAt(noiseEffect, layout, 0, 120);
		addItem(topField);
		addItem(bottomField);
		addItem(zoomEffect);
		setupAnimation();
	}

	private void setupAnimation() {
		int animation = AppContext.getInt("Animation", 0);
		// With Animation set to 1 the frames cycle from 22 down to 19 every 50 ms. Java's % keeps
		// the sign of nextInt, so the start scale falls in 56..94 and the bounce speed in -8..8.
		if (animation == 1) {
			zoomEffect.animateTo(22, 19, 50);
			zoomEffect.setScaleRange(75 + (new Random().nextInt() % 20), 40,
					95, new Random().nextInt() % 9);
		} else {
			// Any other setting gives a fixed scale of 76..94 and speed 0, so the size never
			// changes.
			zoomEffect.setScaleRange(85 + (new Random().nextInt() % 10), 0, 0,
					0);
		}
	}

	public final void showScreen(BaseCanvas nextScreen) {
		this.nextScreen = nextScreen;
		show();
		// run is deferred through AppContext, so the worker thread starts only after show has been
		// requested.
		AppContext.runLater(this);
	}

	public final void setTopText(String topText) {
		topField.setText(topText);
	}

	public final void setBottomText(String bottomText) {
		bottomField.setText(bottomText);
	}

	public final Thread getThread() {
		return thread;
	}

	public final void run() {
		thread.start();
	}

	public final void onResult(Object obj) {
		super.onResult(obj);
		// Other result objects only reach the superclass; the screen switch happens only for the
		// worker thread.
		if (obj == thread) {
			nextScreen.onResult(this);
			AppContext.show(nextScreen);
		}
	}
}
