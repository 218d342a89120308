/*
 * Callbacks that a web service control makes around its call. Each one passes the control and its
 * flag, so a single listener can tell several calls apart.
 */
package com.daltezo.busted.utils.network;

import com.daltezo.busted.utils.network.BaseWSControl.WebServiceFlag;

public interface WebServiceCommunicatorListener {

	void onUpdateData(BaseWSControl wsControl, WebServiceFlag what, Object data);

	void onConnectionOpen(BaseWSControl wsControl, WebServiceFlag what);

	void onConnectionError(BaseWSControl wsControl, WebServiceFlag what,
			String message);

	void onConnectionDone(BaseWSControl wsControl, WebServiceFlag what,
			Object result);
}
