package com.obdavo.moto.bike.racing.desktop;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.obdavo.moto.bike.racing.GameMaster;
import com.obdavo.moto.bike.racing.Main.ActionResolver;
import com.obdavo.moto.bike.racing.Main.ConfirmInterface;

/**
 * Desktop start, and the game's ActionResolver on the desktop. Confirm asks a real question.
 * Ads, rating, sharing and toasts are the phone's services: here they are stand-ins that only log
 * what they were asked.
 */
public class DesktopLauncher implements ActionResolver {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Moto Bike Racing");
		config.setWindowedMode(1280, 720);
		// The game moves a fixed step per frame, so the frame rate is capped.
		config.setForegroundFPS(60);
		new Lwjgl3Application(new GameMaster(new DesktopLauncher()) {
			@Override
			public void create() {
				// The game also polls Android's back key, which GLFW answers with GLFW_INVALID_ENUM
				// every frame; every other GLFW error is still printed.
				final GLFWErrorCallback print = GLFWErrorCallback.createPrint(System.err);
				GLFW.glfwSetErrorCallback(new GLFWErrorCallback() {
					@Override
					public void invoke(int error, long description) {
						if (error != GLFW.GLFW_INVALID_ENUM) {
							print.invoke(error, description);
						}
					}
				});
				super.create();
			}
		}, config);
	}

	/**
	 * The first button answers yes(), the second or closing the dialog no(). The answer runs on
	 * the game's thread.
	 */
	@Override
	public void Confirm(final ConfirmInterface ci, final String title,
			final String msg, final String ok, final String no) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				final int answer = JOptionPane.showOptionDialog(null, msg, title,
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
						new Object[] { ok, no }, ok);
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						if (answer == 0) {
							ci.yes();
						} else {
							ci.no();
						}
					}
				});
			}
		});
	}

	@Override
	public void ShowRateDialog() {
		Gdx.app.log("ActionResolver", "ShowRateDialog");
	}

	@Override
	public void ShareIntent() {
		Gdx.app.log("ActionResolver", "ShareIntent");
	}

	@Override
	public void showOrLoadInterstitial(boolean show) {
		Gdx.app.log("ActionResolver", "showOrLoadInterstitial " + show);
	}

	@Override
	public void toast(String str) {
		Gdx.app.log("ActionResolver", "toast " + str);
	}
}
