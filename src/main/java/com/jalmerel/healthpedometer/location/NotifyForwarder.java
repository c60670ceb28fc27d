package com.jalmerel.healthpedometer.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDNotifyListener;

import java.util.Iterator;

/**
 * Registered with the client by LocationService. It relays each notify event to every listener in
 * the service's notifyListeners, in registration order.
 */
class NotifyForwarder extends BDNotifyListener {
    final LocationService service;

    NotifyForwarder(LocationService locationManager) {
        super();
        service = locationManager;
    }

    @Override
    public void onNotify(BDLocation bdlocation, float f) {
        for (Iterator<BDNotifyListener> iter = service.notifyListeners.iterator();
				iter.hasNext();) {
        	BDNotifyListener notifyListener = (BDNotifyListener)iter.next();
        	notifyListener.onNotify(bdlocation, f);
		}
    }
}
