/*
 * Declares the platform services handed to GameMaster: confirmation dialogs that answer through
 * ConfirmInterface, rating, sharing, interstitial ads and toasts.
 */
package com.obdavo.moto.bike.racing.Main;

public interface ActionResolver {
	public void Confirm(final ConfirmInterface ci, final String title,
			final String msg, final String ok, final String no);

	public void ShowRateDialog();

	public void ShareIntent();

	public void showOrLoadInterstitial(boolean show);

	public void toast(String str);

}
