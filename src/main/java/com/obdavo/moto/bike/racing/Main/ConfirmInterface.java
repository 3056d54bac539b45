/*
 * One method for each answer of the confirmation dialog requested through ActionResolver.Confirm.
 */
package com.obdavo.moto.bike.racing.Main;

public interface ConfirmInterface {
	void yes();

	void no();

}
